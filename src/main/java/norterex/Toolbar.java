package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/** The toolbar of a window: filled with an action group's items, shown or hidden by its trigger. */
public final class Toolbar {
  private final ToolBar toolBar;
  private final Trigger trigger;

  public Toolbar(@NotNull ToolBar toolBar) {
    this.toolBar = toolBar;
    this.trigger = new RunnableTrigger("Toolbar", this::toggle);
    trigger.setCheckState(CheckState.success);
  }

  // the check item that shows or hides the toolbar
  public @NotNull Trigger getTrigger() {
    return trigger;
  }

  private void toggle() {
    // Visibility follows the trigger's selection. layout(true, true) lays out all descendants
    // again, so a hidden bar's space is taken back.
    toolBar.setVisible(trigger.isSelected());
    toolBar.getParent().layout(true, true);
  }

  // one tool item per action of the group found in the actions
  public void fill(@NotNull ActionGroup group, @NotNull ActionMap actions) {
    // Old items are disposed first, and their Dispose listeners drop the state listeners, so fill
    // can be called again.
    for (ToolItem item : toolBar.getItems()) {
      item.dispose();
    }
    for (ActionKey id : group.getIds()) {
      final Trigger action = actions.find(id);
      // Ids with no action in the map are skipped without notice.
      if (action == null) {
        continue;
      }
      final ToolItem item = new ToolItem(toolBar, SWT.PUSH);
      // Empty action text falls back to the id's name.
      item.setText(!action.text.isEmpty() ? action.text : id.getName());
      if (action.image != null) {
        item.setImage(action.image);
      }
      item.setEnabled(action.isEnabled());
      item.addListener(SWT.Selection, e -> action.run());
      final Runnable update = () -> {
        // The state listener may still fire after the item is disposed.
        if (!item.isDisposed()) {
          item.setEnabled(action.isEnabled());
        }
      };
      action.addStateListener(update);
      // Without this the action would keep the listener, and through it the disposed item.
      item.addListener(SWT.Dispose, e -> action.removeStateListener(update));
    }
    toolBar.getParent().layout(true, true);
  }
}
