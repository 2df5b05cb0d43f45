/*
 * Turns a bare Enter or keypad Enter on the log graph into a double-click notification for the
 * controller's selected row.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/** Enter on the selected commit acts as a double click on it (without a ref label). */
final class DoubleClickKeyAdapter implements Listener {
  private final LogGraphController controller;
  private final DoubleClickListener listener;

  DoubleClickKeyAdapter(@NotNull LogGraphController controller, @NotNull DoubleClickListener listener) {
    this.controller = controller;
    this.listener = listener;
  }

  @Override
  public void handleEvent(Event e) {
    // Any held modifier makes the mask non-zero, so Ctrl+Enter is ignored.
    if ((e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) && (e.stateMask & SWT.MODIFIER_MASK) == 0) {
      final LogGraphNode row = controller.getSelectedRow();
      if (row != null) {
        // Enter is consumed only when a row is selected.
        e.doit = false;
        listener.notifyDoubleClick(row.getRepositoryId(), null, row.getGraphNode());
      }
    }
  }
}
