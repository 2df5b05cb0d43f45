package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * The icon of a pull request row: a rounded rectangle in the state's colour, filled while the pull
 * request is open; indented when it is listed below its branch.
 */
final class PullRequestStyle implements CellStyle {
  private final Color color;
  private final int radius;
  private final boolean open;
  private final int indent;
  private final int size;

  PullRequestStyle(@NotNull Color color, int padding, int radius, boolean open, boolean belowBranch) {
    this.color = color;
    this.radius = radius;
    this.open = open;
    // The side is six paddings, e.g. padding 2 gives 12 pixels. Below a branch the icon also moves
    // right by those 12.
    this.size = 6 * padding;
    this.indent = belowBranch ? size : 0;
  }

  static int radius(int padding) {
    // Two paddings, a third of the side: padding 2 gives 4.
    return 2 * padding;
  }

  // the theme's "pr.open" or "pr.closed" colour
  @NotNull
  static Color colorFor(@NotNull PullRequest pr, @NotNull ContextFactory context) {
    return context.getColors().color(pr.isOpen() ? "pr.open" : "pr.closed");
  }

  @Override
  public void paint(int left, int top, int height, @NotNull GC gc) {
    final Color background = gc.getBackground();
    final Color foreground = gc.getForeground();
    // Centred vertically: height 20 and size 12 put the icon 4 pixels below top.
    final int y = top + (height - size) / 2;
    gc.setAntialias(SWT.ON);
    if (open) {
      gc.setBackground(color);
      gc.fillRoundRectangle(left + indent, y, size, size, radius, radius);
    } else {
      gc.setForeground(color);
      // One pixel smaller, because the outline's right and bottom edges are drawn one pixel past
      // the given size.
      gc.drawRoundRectangle(left + indent, y, size - 1, size - 1, radius, radius);
    }
    // Restoring the colours keeps this cell's colours out of later painting.
    gc.setBackground(background);
    gc.setForeground(foreground);
  }

  @Override
  public int getWidth() {
    // Includes the indent, so a row listed below a branch takes more room.
    return indent + size;
  }

  @Override
  public int getHeight() {
    return size;
  }
}
