/*
 * Shows used, total and max memory of the given Runtime in an information box over the active
 * shell.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Shows the memory use (a debug item). */
public final class ajM extends Trigger {
  @NotNull private final Runtime runtime;

  public ajM(@NotNull Runtime runtime) {
    super("Show Memory Use");
    this.runtime = runtime;
  }

  @Override
  protected void perform() {
    // With no current display or no active shell, returns without showing anything.
    final Shell shell = Display.getCurrent() != null ? Display.getCurrent().getActiveShell() : null;
    if (shell == null) {
      return;
    }
    final MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
    box.setText("Memory");
    // Used is total minus free; integer division by 1048576 truncates, so 1,572,864 bytes shows as
    // 1 MB.
    box.setMessage("Used: " + (runtime.totalMemory() - runtime.freeMemory()) / 1048576 + " MB\nTotal: " + runtime.totalMemory() / 1048576
                   + " MB\nMax: " + runtime.maxMemory() / 1048576 + " MB");
    box.open();
  }
}
