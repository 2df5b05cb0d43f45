package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Fills a tool bar with an item per action, each enabled, checked and labelled by its action's state. */
public final class BarSection {
  @NotNull private final ToolBar bar;

  public BarSection(@NotNull ToolBar bar) {
    this.bar = bar;
  }

  /** Adds a button for the action (its icon, else its text), if there is an action. */
  public void a(@Nullable Trigger action) {
    add(action, false);
  }

  /** Adds a button for the action that always shows its text. */
  public void b(@Nullable Trigger action) {
    add(action, true);
  }

  /** Adds a separator, unless the bar is empty or ends with one. */
  public void a() {
    final int count = bar.getItemCount();
    // Tests the last item's style for SEPARATOR so that two separators never follow each other.
    if (count > 0 && (bar.getItem(count - 1).getStyle() & SWT.SEPARATOR) == 0) {
      new ToolItem(bar, SWT.SEPARATOR);
    }
  }

  private void add(@Nullable Trigger action, boolean withText) {
    if (action == null) {
      return;
    }
    // The style can't change after creation, so a check item is made only when the action has a
    // check state.
    final ToolItem item = new ToolItem(bar, action.checkState != null ? SWT.CHECK : SWT.PUSH);
    // asyncExec runs the update on the UI thread later, so the item may be disposed by then.
    final Runnable update = () -> bar.getDisplay().asyncExec(() -> {
      if (!item.isDisposed()) {
        show(item, action, withText);
      }
    });
    // Refreshed first so the item starts out with the current state.
    action.refreshState();
    show(item, action, withText);
    action.addStateListener(update);
    item.addListener(SWT.Dispose, event -> action.removeStateListener(update));
    item.addListener(SWT.Selection, event -> {
      action.execute();
      // The new state is shown at once, not only when the posted update runs.
      action.refreshState();
      show(item, action, withText);
    });
  }

  private static void show(@NotNull ToolItem item, @NotNull Trigger action, boolean withText) {
    if (action.image != null) {
      item.setImage(action.image);
    }
    // The text is blanked when the icon alone stands for the action.
    item.setText(withText || action.image == null ? action.text : "");
    item.setToolTipText(action.toolTip != null ? action.toolTip : action.text);
    item.setEnabled(action.isEnabled());
    if (action.checkState != null) {
      item.setSelection(action.isSelected());
    }
  }
}
