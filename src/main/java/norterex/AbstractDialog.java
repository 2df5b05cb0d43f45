package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog window of a repository window: made by createContents when it opens, closed (removed) by its cancel
 * button or Escape.
 */
public abstract class AbstractDialog {
  private final int style;
  private final String id;
  private final ParentWindow parent;
  private String title = "";
  private TitleStyle titleStyle = TitleStyle.dialogTitle;
  private CloseMode closeMode = CloseMode.remove;
  private @Nullable Shell shell;
  /**
   * Stays -1 until close is called. Cancel and Escape also close with -1.
   */
  private int returnCode = -1;

  protected AbstractDialog(int style, @NotNull String id, @NotNull ParentWindow parent) {
    this.style = style;
    this.id = id;
    this.parent = parent;
  }

  protected abstract void createContents(@NotNull Shell shell);

  protected void setTitleStyle(@NotNull TitleStyle titleStyle, @NotNull CloseMode closeMode) {
    this.titleStyle = titleStyle;
    this.closeMode = closeMode;
  }

  public void setTitle(@NotNull String title) {
    this.title = title;
    if (shell != null && !shell.isDisposed()) {
      shell.setText(title);
    }
  }

  public @NotNull String getId() {
    return id;
  }

  public @Nullable Shell getShell() {
    return shell;
  }

  public int getReturnCode() {
    return returnCode;
  }

  // the button that closes the dialog as cancelled; Escape chooses it too
  protected void setCancelButton(@NotNull Button button) {
    final Shell target = button.getShell();
    target.addListener(SWT.Traverse, e -> {
      if (e.detail == SWT.TRAVERSE_ESCAPE) {
        // Stops SWT's own handling of Escape, so the dialog closes only through close(-1).
        e.doit = false;
        close(-1);
      }
    });
    // An existing default button is kept. Otherwise Enter picks cancel too.
    if (target.getDefaultButton() == null) {
      target.setDefaultButton(button);
    }
  }

  /** Opens the dialog on the UI thread; an open one comes to the front. */
  public void open() {
    // Contents are built once per opening. Opening again only activates the shell.
    if (shell != null && !shell.isDisposed()) {
      shell.setActive();
      return;
    }
    final Shell parentShell = parent.getShell();
    // Without a live parent, the shell is top level on Display.getCurrent(), which is null off the
    // UI thread.
    shell = parentShell != null && !parentShell.isDisposed() ? new Shell(parentShell, style) : new Shell(Display.getCurrent(), style);
    shell.setText(title);
    shell.setLayout(new FillLayout());
    shell.setData("norterex.dialogId", id);
    createContents(shell);
    shell.pack();
    // at most 80% of the monitor, centered on the parent
    final Rectangle area = shell.getMonitor().getClientArea();
    final Point size = shell.getSize();
    // Example: a 1920×1080 client area caps the size at 1536×864.
    shell.setSize(Math.min(size.x, area.width * 4 / 5), Math.min(size.y, area.height * 4 / 5));
    // Centres on the parent's bounds, or on the monitor's client area when there is no live
    // parent.
    final Rectangle around = parentShell != null && !parentShell.isDisposed() ? parentShell.getBounds() : area;
    shell.setLocation(around.x + (around.width - shell.getSize().x) / 2, around.y + (around.height - shell.getSize().y) / 2);
    shell.open();
  }

  public void close(int returnCode) {
    // The code is recorded even when the dialog is already closed.
    this.returnCode = returnCode;
    if (shell == null || shell.isDisposed()) {
      return;
    }
    shell.dispose();
  }

  // not open (never opened, or closed)
  public boolean isClosed() {
    return shell == null || shell.isDisposed();
  }
}
