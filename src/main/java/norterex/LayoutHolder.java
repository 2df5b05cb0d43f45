package norterex;

import org.jetbrains.annotations.NotNull;

/** The layout options a model starts with. */
final class LayoutHolder {
  /**
   * Starts with ignored files hidden, and the options never change.
   */
  private final LayoutOptions options = new LayoutOptions(false);

  @NotNull LayoutOptions getOptions() {
    return options;
  }
}
