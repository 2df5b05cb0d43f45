package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Styled text being written: runs of text, each plain or in a style, bold or not. */
interface Content {
  // appends in the current style
  void append(@NotNull String text);

  /**
   * Appends in the given style instead of the current one.
   */
  void append(@NotNull String text, @Nullable TextStyle style);

  void appendBold(@NotNull String text);

  // appends in the style, leaving the current style as it is
  void appendStyled(@NotNull String text, @Nullable TextStyle style);

  // the part that differs from the other text
  void appendModified(@NotNull String text);

  // the part that the other text does not have
  void appendInserted(@NotNull String text);

  // the style of what is appended next
  void setStyle(@Nullable TextStyle style);

  void setBold(boolean bold);

  /**
   * ContentWriter appends nothing for zero or a negative count.
   */
  void newlines(int count);

  // false when the text leaves something out (e.g. a message cut short)
  void setComplete(boolean complete);
}
