/*
 * Answers the commit message editor's settings from the preferences store, reading each key anew
 * on every call, so a changed preference takes effect at the next read; a missing key counts as
 * true.
 */
package norterex;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit message settings of preferences.yml: {@code commitMessage.trim},
 * {@code commitMessage.lineLengthGuides} and {@code commitMessage.monospaceFont} (all true by default).
 */
public final class CommitEditorSettings implements CommitContext {
  static final String TRIM = "commitMessage.trim";
  static final String LINE_GUIDES = "commitMessage.lineLengthGuides";
  static final String MONOSPACE = "commitMessage.monospaceFont";

  private final SettingsStore preferences;
  private final SpellCheckService spellCheck;

  public CommitEditorSettings(@NotNull SettingsStore preferences, @NotNull SpellCheckService spellCheck) {
    this.preferences = preferences;
    this.spellCheck = spellCheck;
  }

  @Override
  public boolean isTrimMessage() {
    return preferences.getBoolean(TRIM, true);
  }

  @Override
  public @NotNull SpellCheckService getSpellCheckProvider() {
    return spellCheck;
  }

  @Override
  public boolean hasLineGuides() {
    return preferences.getBoolean(LINE_GUIDES, true);
  }

  @Override
  public @Nullable FontProvider getFontProvider() {
    if (!preferences.getBoolean(MONOSPACE, true)) {
      return null;
    }
    // Each call of the provider creates a new SWT Font with the system font's height and style but
    // a monospace family chosen per platform; SWT fonts must be disposed by whoever holds them.
    return display -> {
      final FontData data = display.getSystemFont().getFontData()[0];
      return new Font(display, Platform.isWindows() ? "Consolas" : Platform.isMac() ? "Menlo" : "Monospace", data.getHeight(), data.getStyle());
    };
  }
}
