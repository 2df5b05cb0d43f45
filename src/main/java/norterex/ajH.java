/*
 * Shows the Java version and vendor, the processor count from the given Runtime and the SWT
 * platform and version in an information box.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Shows the Java runtime the program runs in (a debug item). */
public final class ajH extends Trigger {
  @NotNull private final Runtime runtime;

  public ajH(@NotNull Runtime runtime) {
    super("Show Java Runtime");
    this.runtime = runtime;
  }

  @Override
  protected void perform() {
    // Uses the active shell of the current display; off the UI thread, or with no active shell, it
    // is null and nothing is shown.
    final Shell shell = Display.getCurrent() != null ? Display.getCurrent().getActiveShell() : null;
    if (shell == null) {
      return;
    }
    final MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
    box.setText("Java");
    // The processor count is read at each call, so it reflects what the runtime reports now.
    box.setMessage("Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")\nProcessors: "
                   + runtime.availableProcessors() + "\nSWT " + SWT.getPlatform() + " " + SWT.getVersion());
    box.open();
  }
}
