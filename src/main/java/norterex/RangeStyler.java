/*
 * Subclasses turn each object into a LineRange and choose its style, while applyRanges handles the
 * bookkeeping. Each call restyles the ranges of the previous call with a null object, then styles
 * the new objects' ranges and remembers them for the next call. Every range is clipped to the
 * text's current character count before it is styled.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Styles ranges of a StyledText: each applyRanges resets the ranges it styled before (applyStyle
 * with null) and styles the new ones.
 */
public abstract class RangeStyler {
  private final StyledText text;
  /**
   * Ranges are kept unclipped and clipped again when they are reset, because the text may have
   * shrunk in the meantime.
   */
  private List<LineRange> styled = new ArrayList<>();

  protected RangeStyler(@NotNull StyledText text) {
    this.text = text;
  }

  protected abstract void applyStyle(StyleRange range, @Nullable Object object);

  protected abstract LineRange toRange(Object object);

  public void applyRanges(@NotNull List objects) {
    final int count = text.getCharCount();
    for (LineRange old : styled) {
      // Example: with an old range 10..20 and a text of 15 characters, only 10..15 is reset; a
      // range that starts at or after the end is skipped.
      final int end = Math.min(old.getEnd(), count);
      if (old.start < end) {
        final StyleRange style = new StyleRange();
        style.start = old.start;
        style.length = end - old.start;
        applyStyle(style, null);
        text.setStyleRange(style);
      }
    }

    final List<LineRange> ranges = new ArrayList<>();
    for (Object object : objects) {
      final LineRange range = toRange(object);
      final int end = Math.min(range.getEnd(), count);
      // A range that is empty after clipping is neither styled nor remembered, so the next call
      // does not try to reset it.
      if (range.start >= end) {
        continue;
      }
      final StyleRange style = new StyleRange();
      style.start = range.start;
      style.length = end - range.start;
      applyStyle(style, object);
      text.setStyleRange(style);
      ranges.add(range);
    }
    styled = ranges;
  }
}
