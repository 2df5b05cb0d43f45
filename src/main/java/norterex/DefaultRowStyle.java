package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/** Rows on the list background; a selected row in the theme's "list.selection" colour (else the system one). */
class DefaultRowStyle {
  // paints the row's background of an owner-drawn table item
  void paintBackground(@NotNull Event event, boolean selected, int width) {
    if (!selected) {
      // Unselected rows keep the background already drawn.
      return;
    }
    // The theme colour comes first. A null from Theme falls back to the system selection colour.
    final Color themed = Theme.getColor("list.selection", event.display);
    final Color old = event.gc.getBackground();
    event.gc.setBackground(themed != null ? themed : event.display.getSystemColor(SWT.COLOR_LIST_SELECTION));
    event.gc.fillRectangle(0, event.y, width, event.height);
    // Restoring the GC background keeps it from leaking into later painting of the item.
    event.gc.setBackground(old);
  }

  @NotNull
  Color foreground(@NotNull Event event, boolean selected) {
    return event.display.getSystemColor(selected ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_LIST_FOREGROUND);
  }
}
