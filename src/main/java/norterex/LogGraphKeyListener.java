/*
 * Handles Alt+Shift+Down and Alt+Shift+Up on the log graph. It starts at the selected row and asks
 * the navigator for the next row in the chosen direction. It keeps stepping past rows that have no
 * refs and selects the first row with refs it reaches. Other keys or modifiers, or having no
 * selected row, leave the event untouched.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Keys of the log graph: Alt+Shift+Down follows the first parents to the next commit with labels,
 * Alt+Shift+Up the first children.
 */
final class LogGraphKeyListener implements Listener {
  private final LogGraphController controller;
  private final LogNavigator navigator;

  LogGraphKeyListener(@NotNull LogGraphController controller, @NotNull LogNavigator navigator) {
    this.controller = controller;
    this.navigator = navigator;
  }

  @Override
  public void handleEvent(Event e) {
    // The masked state must be exactly Alt+Shift, so Ctrl+Alt+Shift or Alt alone does not match.
    if ((e.stateMask & SWT.MODIFIER_MASK) != (SWT.ALT | SWT.SHIFT) || e.keyCode != SWT.ARROW_DOWN && e.keyCode != SWT.ARROW_UP) {
      return;
    }
    final LogGraphNode start = controller.getSelectedRow();
    if (start == null) {
      return;
    }
    // The default key handling is cancelled only once a row is selected, so the table does not
    // also move its selection by one row.
    e.doit = false;
    LogGraphNode row = navigator.navigate(start, e.keyCode == SWT.ARROW_DOWN);
    // A null from the navigator ends the walk, and the selection then stays where it was.
    while (row != null && row.getRefs().isEmpty()) {
      row = navigator.navigate(row, e.keyCode == SWT.ARROW_DOWN);
    }
    if (row != null) {
      controller.getTable().setSelection(true, List.of(row));
    }
  }
}
