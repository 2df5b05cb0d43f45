package norterex;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/** Installs the spell check of a text: misspelt words marked, and the context menu with their suggestions. */
public final class SpellCheckSupport {
  /**
   * Only static members; no instances.
   */
  private SpellCheckSupport() {
  }

  /**
   * The provider is asked for on the first check and may be null (no spell check; the menu is still
   * shown); menu gives, for the popup, what fills the context menu.
   */
  public static @NotNull SpellCheckPopup install(@NotNull Supplier<SpellCheckCompletionProvider> provider, @NotNull StyledText text,
                                                 @NotNull Function<SpellCheckPopup, Consumer<ActionSource>> menu, @NotNull Callback callback) {
    // The popup is installed on the text before it is returned, so the caller gets it already
    // active.
    final SpellCheckPopup popup = new SpellCheckPopup(text, provider, menu, callback);
    popup.install();
    return popup;
  }
}
