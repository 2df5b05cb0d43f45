/*
 * Paints the small icon for a ref's kind inside a label. It centres a shape SIZE pixels high in
 * the given width and height and may draw it at half opacity. It can add a dot coloured by the CI
 * state. paint saves the GC's foreground, background and alpha first and puts them back at the
 * end.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The icon at the left of a ref label, centred in its width: a branch is a dot, a tag a diamond,
 * a pull request two dots joined by a line. A CI state colours a small mark at its lower right.
 */
final class LabelIcon {
  enum Kind {
    BRANCH, TAG, PULL_REQUEST
  }

  private static final int SIZE = 8;

  private final Color color;
  private final Kind kind;
  private final int width;
  @Nullable
  private final CheckState state;
  private final boolean dimmed;

  LabelIcon(@NotNull Color color, @NotNull Kind kind, int width, @Nullable CheckState state, boolean dimmed) {
    this.color = color;
    this.kind = kind;
    this.width = width;
    this.state = state;
    this.dimmed = dimmed;
  }

  static int getIconWidth(@NotNull Kind kind) {
    // Pull request icons are SIZE + 2 = 10 pixels wide so that the second 4-pixel dot at x + SIZE
    // - 2 fits; the other kinds are 8 pixels wide.
    return kind == Kind.PULL_REQUEST ? SIZE + 2 : SIZE;
  }

  void paint(int left, int top, int height, @NotNull GC gc) {
    final Color foreground = gc.getForeground();
    final Color background = gc.getBackground();
    final int alpha = gc.getAlpha();
    gc.setAntialias(SWT.ON);
    if (dimmed) {
      // Alpha 128 out of 255 paints the icon at about half opacity.
      gc.setAlpha(128);
    }
    gc.setForeground(color);
    gc.setBackground(color);
    // For example, a width of 14 and a tag give x = left + (14 - 8) / 2 = left + 3.
    final int x = left + (width - getIconWidth(kind)) / 2;
    final int y = top + (height - SIZE) / 2;
    switch (kind) {
      case BRANCH -> gc.fillOval(x + 1, y + 1, SIZE - 2, SIZE - 2);
      case TAG -> gc.fillPolygon(new int[] {x + SIZE / 2, y, x + SIZE, y + SIZE / 2, x + SIZE / 2, y + SIZE, x, y + SIZE / 2});
      case PULL_REQUEST -> {
        gc.fillOval(x, y, 4, 4);
        gc.fillOval(x + SIZE - 2, y + SIZE - 4, 4, 4);
        gc.drawLine(x + 2, y + 2, x + 2, y + SIZE);
        gc.drawLine(x + 2, y + 2, x + SIZE, y + 2);
        gc.drawLine(x + SIZE, y + 2, x + SIZE, y + SIZE - 4);
      }
    }
    // off draws no mark. failure is red, success is dark green and any other state is dark yellow.
    if (state != null && state != CheckState.off) {
      final int mark = state == CheckState.failure ? SWT.COLOR_RED : state == CheckState.success ? SWT.COLOR_DARK_GREEN : SWT.COLOR_DARK_YELLOW;
      gc.setBackground(gc.getDevice().getSystemColor(mark));
      // The 4-pixel mark starts 3 pixels in from the icon's right and bottom edges, so it reaches
      // one pixel past each of them.
      gc.fillOval(x + getIconWidth(kind) - 3, y + SIZE - 3, 4, 4);
    }
    gc.setAlpha(alpha);
    gc.setForeground(foreground);
    gc.setBackground(background);
  }
}
