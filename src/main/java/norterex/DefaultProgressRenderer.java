package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/** Paints the loading state over a table: "Loading..." when it has no rows yet, else a note at its bottom. */
class DefaultProgressRenderer {
  void paint(@NotNull GC gc, @NotNull Rectangle area, boolean empty) {
    final String text = empty ? "Loading..." : "Loading more commits...";
    gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_DARK_GRAY));
    final int height = gc.textExtent(text).y;
    // With rows present, the note takes a strip of the text height plus 4 pixels at the bottom:
    // text 16 high in an area 300 high at y 0 gives y 280 and height 20.
    final Rectangle line = empty ? area : new Rectangle(area.x, area.y + area.height - height - 4, area.width, height + 4);
    SwtUtil.drawCenteredText(text, line, gc);
  }
}
