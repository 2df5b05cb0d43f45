/*
 * Static helpers that draw small right-aligned markers into a cell area through an SWT GC and
 * return the horizontal space each took, including a trailing gap. A caller can narrow the area by
 * that return value and draw the next marker to its left. drawBadge switches to the label font and
 * restores the font and both colours in a finally block. drawAheadBehind keeps the GC's current
 * font and restores only the foreground.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Paints badges right-aligned in the area of a cell; each returns the width it used (with a gap). */
final class BadgePainter {
  /**
   * No instances: only the static methods are used.
   */
  private BadgePainter() {
  }

  // a pill with the text; outlined instead of filled when outline is set
  static int drawBadge(@NotNull String text, @NotNull Color back, @NotNull Color fore, boolean outline, @NotNull Rectangle area, @NotNull GC gc, @NotNull Display display) {
    final Font font = gc.getFont();
    final Color background = gc.getBackground();
    final Color foreground = gc.getForeground();
    try {
      gc.setFont(DisplayServices.fonts().getLabelFont());
      final Point extent = gc.stringExtent(text);
      final int height = gc.getFontMetrics().getHeight();
      // Sizes scale with the line height. For example, a height of 16 gives paddingX max(2,4)=4
      // and gap max(3,3)=3, so text 20 wide makes a pill 28 wide, and the method returns 31.
      final int paddingX = Math.max(2, height / 4);
      final int width = extent.x + 2 * paddingX;
      final int gap = Math.max(3, height / 5);
      final int x = area.x + area.width - width - gap;
      // Centres the pill vertically; right-aligned, it ends one gap before the area's right edge.
      final int y = area.y + (area.height - height) / 2;
      gc.setAntialias(SWT.ON);
      if (outline) {
        gc.setForeground(back);
        gc.drawRoundRectangle(x, y, width - 1, height, height / 2, height / 2);
        gc.setForeground(back);
      } else {
        gc.setBackground(back);
        // The filled pill is one pixel taller than the outline; the corner radius is half the
        // height, so the ends are round.
        gc.fillRoundRectangle(x, y, width, height + 1, height / 2, height / 2);
        gc.setForeground(fore);
      }
      gc.drawString(text, x + paddingX, y, true);
      return width + gap;
    } finally {
      gc.setFont(font);
      gc.setBackground(background);
      gc.setForeground(foreground);
    }
  }

  // "↑ahead ↓behind" in the theme's ahead/behind colour (dimmed when dim is set); nothing when both are 0 or unknown
  static int drawAheadBehind(@Nullable Integer ahead, @Nullable Integer behind, @NotNull Event event, @NotNull Rectangle area, boolean dim) {
    final StringBuilder text = new StringBuilder();
    if (ahead != null && ahead > 0) {
      text.append('\u2191').append(ahead);
    }
    if (behind != null && behind > 0) {
      text.append(text.length() > 0 ? " " : "").append('\u2193').append(behind);
    }
    // With nothing to show, the method returns 0 before touching the GC, so the caller's layout is
    // unchanged. For example, ahead 0 and behind null gives 0; ahead 2 and behind 3 gives "↑2 ↓3".
    if (text.length() == 0) {
      return 0;
    }
    final GC gc = event.gc;
    final Color foreground = gc.getForeground();
    final Point extent = gc.stringExtent(text.toString());
    // The gap comes from the measured text height, since this method keeps the GC's current font.
    final int gap = Math.max(3, extent.y / 5);
    gc.setForeground(Theme.color(dim ? "graph.aheadBehindDimmedForeground" : "graph.aheadBehindForeground", event.display));
    gc.drawString(text.toString(), area.x + area.width - extent.x - gap, area.y + (area.height - extent.y) / 2, true);
    gc.setForeground(foreground);
    return extent.x + gap;
  }
}
