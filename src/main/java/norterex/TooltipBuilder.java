package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Writes the tooltips of the log graph: commit messages in the theme's style. */
final class TooltipBuilder {
  // the style of message text; Theme has only static colours (no instance to style by), so plain text
  @Nullable
  TextStyle getStyle(@Nullable Theme theme) {
    return null;
  }

  /**
   * The style may be null, which getStyle always returns.
   */
  static void append(@NotNull String text, @Nullable TextStyle style, @NotNull Content content) {
    content.append(text, style);
  }
}
