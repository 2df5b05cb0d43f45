package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Pattern;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paints one ref label in a graph row: the text in a rounded box filled with a vertical gradient
 * of the label's colours, with an outline, an icon at its left and the text in the contrast colour.
 */
class RefLabelPainter {
  private final RenderContext context;
  private final String label;
  private final LabelSettings settings;
  @Nullable
  private final LabelInfo labelInfo;
  // the label's height, or 0 for the row's height less the margins
  private final int overrideHeight;

  protected RefLabelPainter(@NotNull RenderContext context, @NotNull String label, @NotNull LabelSettings settings, @Nullable LabelInfo labelInfo, int overrideHeight) {
    this.context = context;
    this.label = label;
    this.settings = settings;
    this.labelInfo = labelInfo;
    this.overrideHeight = overrideHeight;
  }

  /** Paints the label from left in a row at top of the given height; returns the label's right edge. */
  public int paint(int left, int top, int height, @NotNull GC gc) {
    if (labelInfo == null) {
      // Without label info nothing is drawn and the next label starts at the same left edge.
      return left;
    }
    return drawRefLabel(left, top, height, labelInfo, gc, label, labelInfo.color1, labelInfo.color2, labelInfo.outline,
                        labelInfo.colorScheme.getContrastColor(), context.getFont(), context.getBoldFont());
  }

  /** The label's width, measured without painting. */
  public int getWidth(int height, @NotNull GC gc) {
    if (labelInfo == null) {
      return 0;
    }
    // Null colours make drawRefLabel stop after measuring; the gc's font is still changed.
    return drawRefLabel(0, 0, height, labelInfo, gc, label, null, null, null, null, context.getFont(), context.getBoldFont());
  }

  /** Draws the label (or only measures it when a colour is null); returns its right edge. */
  protected int drawRefLabel(int left, int top, int totalHeight, @NotNull LabelInfo labelInfo, GC gc, String label, @Nullable Color gradientColor1,
                             @Nullable Color gradientColor2, @Nullable Color outlineColor, Color textColor, Font font, Font boldFont) {
    // The font is set before measuring, so the width and height match what is drawn; the earlier
    // font is not restored.
    gc.setFont(font);
    final int textHeight = gc.getFontMetrics().getHeight();
    final int height = getLabelHeight(totalHeight);
    // Two pixels of space on each side of the icon.
    final int iconWidth = 2 + LabelIcon.getIconWidth(labelInfo.iconKind) + 2;
    // Example: padding 4, icon 16 (iconWidth 20) and text 50 give right = left + 78.
    final int right = left + settings.padding + iconWidth + getTextWidth(label, gc) + settings.padding;
    // Painting needs only the gradient and text colours; a null outline just leaves out the
    // border.
    if (gradientColor1 == null || gradientColor2 == null || textColor == null) {
      return right;
    }
    // Saved so the gc's colours are restored even if painting throws.
    final Color background = gc.getBackground();
    final Color foreground = gc.getForeground();
    try {
      final int labelTop = getLabelTop(top);
      // The gradient spans the whole label, from its left edge over its full width.
      drawBackground(left, right, labelTop, height, gradientColor1, gradientColor2, left, right - left, outlineColor, gc);
      // The icon is drawn in the text colour, just inside the left padding.
      new LabelIcon(textColor, labelInfo.iconKind, iconWidth, null, false).paint(left + settings.padding, labelTop, height, gc);
      gc.setForeground(textColor);
      drawText(gc, left + settings.padding + iconWidth, labelTop, height, textHeight, label);
    } finally {
      gc.setBackground(background);
      gc.setForeground(foreground);
    }
    return right;
  }

  protected final int getLabelTop(int top) {
    return top + settings.margin;
  }

  protected final int getLabelHeight(int totalHeight) {
    // Example: row height 20 and margin 2 give 16; the label is always at least one pixel high.
    return overrideHeight > 0 ? overrideHeight : Math.max(1, totalHeight - 2 * settings.margin);
  }

  protected final int getTextWidth(@NotNull String text, @NotNull GC gc) {
    return gc.textExtent(text).x;
  }

  /** Fills left..right with a vertical gradient (over gradientLeft, gradientWidth) and outlines it. */
  protected final void drawBackground(int left, int right, int top, int height, @NotNull Color color1, @NotNull Color color2, int gradientLeft,
                                      int gradientWidth, @Nullable Color outline, @NotNull GC gc) {
    // Both points share x, so the gradient runs top to bottom: color1 at the top edge, color2 at
    // the bottom.
    final Pattern pattern = new Pattern(gc.getDevice(), gradientLeft, top, gradientLeft, top + height, color1, color2);
    try {
      gc.setBackgroundPattern(pattern);
      gc.fillRoundRectangle(left, top, right - left, height, settings.radius, settings.radius);
    } finally {
      // The pattern is cleared before it is disposed, so the gc never keeps a disposed pattern.
      gc.setBackgroundPattern(null);
      pattern.dispose();
    }
    if (outline != null) {
      gc.setForeground(outline);
      // One pixel less in width and height keeps the outline inside the filled area.
      gc.drawRoundRectangle(left, top, right - left - 1, height - 1, settings.radius, settings.radius);
    }
  }

  /** Draws the text at x, centred vertically in the label. */
  protected final void drawText(@NotNull GC gc, int x, int top, int height, int textHeight, @NotNull String text) {
    // Example: label 16 high and text 12 give an offset of 2; odd differences round down. A
    // transparent background lets the gradient show through.
    gc.drawText(text, x, top + (height - textHeight) / 2, true);
  }
}
