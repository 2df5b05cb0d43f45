/*
 * Builds a panel's header strip: a composite with a horizontal row layout that holds one flat tool
 * bar. Each Trigger added becomes a tool item kept in step with the trigger's state through a
 * state listener, and the listener is removed when the item is disposed. setState swaps the whole
 * set of items, and fill lets an owner add items before the strip is laid out again.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/** The header strip of a panel: a tool bar that the panel's owner fills with its items. */
final class RepoList {
  private final Composite control;
  private final ToolBar toolBar;

  private RepoList(@NotNull Composite parent) {
    control = new Composite(parent, SWT.NONE);
    final RowLayout layout = new RowLayout(SWT.HORIZONTAL);
    // Zero vertical margins keep the strip as tall as the tool bar.
    layout.marginTop = 0;
    layout.marginBottom = 0;
    control.setLayout(layout);
    toolBar = new ToolBar(control, SWT.FLAT | SWT.RIGHT);
  }

  static @NotNull RepoList of(@NotNull Composite parent) {
    return new RepoList(parent);
  }

  static @NotNull RepoList create(@NotNull Composite parent) {
    return new RepoList(parent);
  }

  @NotNull Control getControl() {
    return control;
  }

  @NotNull ToolBar getToolBar() {
    return toolBar;
  }

  void fill(@NotNull ToolBarFiller filler) {
    filler.fill(this);
    control.layout(true);
  }

  // shows the action as a tool item that follows its state
  void add(@NotNull Trigger action) {
    // The check or push style is fixed when the item is created; a trigger that gains or loses
    // checkState later keeps the old style.
    final org.eclipse.swt.widgets.ToolItem item = new org.eclipse.swt.widgets.ToolItem(toolBar, action.checkState != null ? SWT.CHECK : SWT.PUSH);
    final Runnable update = () -> {
      if (item.isDisposed()) {
        return;
      }
      // An image replaces the text on the item; the text then only shows up in the tooltip
      // fallback.
      if (action.image != null) {
        item.setImage(action.image);
      } else {
        item.setText(action.text);
      }
      item.setToolTipText(action.toolTip != null ? action.toolTip : action.text);
      item.setEnabled(action.isEnabled());
      if (action.checkState != null) {
        item.setSelection(action.isSelected());
      }
    };
    update.run();
    action.addStateListener(update);
    // Detaching on dispose stops the trigger from keeping and updating items that setState has
    // thrown away.
    item.addListener(SWT.Dispose, event -> action.removeStateListener(update));
    item.addListener(SWT.Selection, event -> {
      // The trigger's state is checked again when the item is clicked, so a disabled trigger never
      // runs.
      if (action.isEnabled()) {
        action.execute();
      }
    });
  }

  // replaces the tool items by those of the state
  void setState(@NotNull ListState state) {
    for (org.eclipse.swt.widgets.ToolItem item : toolBar.getItems()) {
      // Disposing an item fires its Dispose listener, which unhooks it from its old trigger.
      item.dispose();
    }
    for (Trigger action : state.getActions()) {
      add(action);
    }
    control.layout(true);
  }
}
