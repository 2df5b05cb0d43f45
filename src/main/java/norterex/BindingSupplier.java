/*
 * A Trigger labelled "Key Bindings" that lists, in a text dialog, the names of the action ids of
 * the group its supplier returns. The supplier is asked again on every call, so both enablement
 * and the listed ids follow whatever group is current.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the actions the licence's action group enables, each with its key. */
public final class BindingSupplier extends Trigger {
  private final @NotNull java.util.function.Supplier<ActionGroup> group;

  public BindingSupplier(@NotNull java.util.function.Supplier<ActionGroup> group) {
    this.group = group;
    setText("Key Bindings");
  }

  public @Nullable ActionGroup getGroup() {
    return group.get();
  }

  @Override
  public boolean isEnabled() {
    // Disabled while the supplier returns null, on top of the base class's own enabled state.
    return super.isEnabled() && group.get() != null;
  }

  @Override
  protected void perform() {
    final ActionGroup actions = group.get();
    final Shell shell = SwtUtil.getWindowManager().getActiveWindow().getShell();
    // Also stops quietly when the active window has no shell.
    if (actions == null || shell == null) {
      return;
    }
    final StringBuilder text = new StringBuilder();
    // One name per line, in the order getIds returns them.
    for (ActionKey id : actions.getIds()) {
      text.append(id.getName()).append('\n');
    }
    ActionDialogs.showText(shell, "Key Bindings", text.toString());
  }
}
