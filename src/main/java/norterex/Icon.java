package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens link targets (web addresses) with the system's handler. */
public final class Icon {

  /**
   * DEFAULT and ERROR hold no state and behave alike; they differ only in identity.
   */
  public static final Icon DEFAULT = new Icon();
  // the opener of the links in error messages
  public static final Icon ERROR = new Icon();

  private Icon() {
  }

  /** Opens the address on the UI thread; tells the user in a box below parent when that fails. */
  public void open(@NotNull String url, @Nullable Shell parent) {
    // Runs on the UI thread because the message box is an SWT widget.
    SwtUtil.syncExec(() -> {
      if (!Program.launch(url)) {
        // Falls back to a temporary shell when parent is null or disposed; only that temporary
        // shell is disposed after the box closes.
        final Shell shell = parent != null && !parent.isDisposed() ? parent : new Shell();
        final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
        box.setText(AppName.getName());
        box.setMessage("Could not open\n" + url);
        box.open();
        if (shell != parent) {
          shell.dispose();
        }
      }
    });
  }
}
