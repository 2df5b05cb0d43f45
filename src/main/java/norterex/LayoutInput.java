package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a working tree scan of a model update starts from: the root and the previous counts. */
public final class LayoutInput {
  private final PathWrapper root;
  /**
   * Null on the first scan; a previous scan's counts are added through withPrevious.
   */
  private final @Nullable Counts previous;

  private LayoutInput(@NotNull PathWrapper root, @Nullable Counts previous) {
    this.root = root;
    this.previous = previous;
  }

  public static @NotNull LayoutInput create(@NotNull PathWrapper root) {
    return new LayoutInput(root, null);
  }

  /**
   * Returns a new input and leaves this one unchanged.
   */
  @NotNull LayoutInput withPrevious(@NotNull Counts previous) {
    return new LayoutInput(root, previous);
  }

  public @NotNull PathWrapper getRoot() {
    return root;
  }

  public @Nullable Counts getPrevious() {
    return previous;
  }
}
