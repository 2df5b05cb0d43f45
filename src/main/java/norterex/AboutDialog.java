/*
 * Builds a non-modal SWT about window with an image, a version line, an info text and, when an
 * update action was set, a button that runs it. Call the setters before open, because open reads
 * versionText and updateAction only while it builds the window. Calling open again while the
 * window is still up only activates it. Once the window is disposed, the next open builds a new
 * one centred over its parent or owner.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The about dialog: image, version, info text and the "check for update" action. */
public final class AboutDialog {

  private final AppContext context;
  private final Image image;
  private final Shell parent;
  private final String info;
  /**
   * Null until setVersionText is called; the label then shows only the application name.
   */
  private String versionText;
  /**
   * Null leaves out the update button and gives the button row a single column.
   */
  private Runnable updateAction;
  /**
   * The window built last, kept so a repeated open can reuse it; a disposed shell counts as none.
   */
  private Shell shell;

  AboutDialog(@NotNull AppContext context, @NotNull Image image, @Nullable Shell parent, @NotNull String info) {
    this.context = context;
    this.image = image;
    this.parent = parent;
    this.info = info;
  }

  public void setVersionText(@NotNull String versionText) {
    this.versionText = versionText;
  }

  public void setUpdateAction(@NotNull Runnable updateAction) {
    this.updateAction = updateAction;
  }

  /** Opens the dialog over its parent, else over owner, or brings it to front. Call on the UI thread. */
  public void open(@NotNull Shell owner) {
    if (shell != null && !shell.isDisposed()) {
      shell.forceActive();
      return;
    }
    // A disposed parent falls back to owner, so the dialog is never created over a dead shell.
    final Shell over = parent != null && !parent.isDisposed() ? parent : owner;
    shell = new Shell(over, SWT.DIALOG_TRIM);
    shell.setText("About " + AppName.getName());
    shell.setLayout(new GridLayout(1, false));

    new Label(shell, SWT.NONE).setImage(image);
    final Label version = new Label(shell, SWT.NONE);
    version.setText(versionText != null ? versionText : AppName.getName());
    final Label infoLabel = new Label(shell, SWT.WRAP);
    infoLabel.setText(info);

    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    buttons.setLayout(new GridLayout(updateAction != null ? 2 : 1, true));
    if (updateAction != null) {
      final Button update = new Button(buttons, SWT.PUSH);
      update.setText("Check for Updates...");
      update.addListener(SWT.Selection, e -> updateAction.run());
    }
    final Button close = new Button(buttons, SWT.PUSH);
    close.setText("Close");
    // close goes through the normal close event, which disposes the shell by default, so the next
    // open builds a fresh window.
    close.addListener(SWT.Selection, e -> shell.close());
    shell.setDefaultButton(close);

    shell.pack();
    final Rectangle area = over.getBounds();
    final Point size = shell.getSize();
    // Centres the dialog on the chosen shell's bounds: for a shell at x 100 with width 800 and a
    // dialog 300 wide, x = 100 + (800 - 300) / 2 = 350.
    shell.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);
    // Returns at once; no event loop runs here, so the dialog stays non-modal.
    shell.open();
  }
}
