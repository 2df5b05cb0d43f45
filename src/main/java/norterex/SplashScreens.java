package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the splash screen with its status line and progress bar.
 */
public final class SplashScreens {

  /** Data key marking the splash shell; it never serves as a dialog parent. */
  static final String SPLASH = "norterex.splash";

  private SplashScreens() {
  }

  /**
   * Opens a splash screen showing the image, with a status line and a progress bar of the given height
   * at its bottom. It closes by itself as soon as another window is shown. Call on the UI thread.
   */
  @NotNull
  public static SplashProgress create(@NotNull Image image, @NotNull Display display, int barHeight) {
    final Shell shell = new Shell(display, SWT.NO_TRIM | SWT.ON_TOP);
    shell.setText(AppName.getName());
    shell.setData(SPLASH, Boolean.TRUE);
    shell.setBackgroundImage(image);
    // The label and bar draw over the image instead of their own background.
    shell.setBackgroundMode(SWT.INHERIT_FORCE);
    final Rectangle size = image.getBounds();
    shell.setSize(size.width, size.height);

    final int margin = 10;
    final int textHeight = 20;
    final Label label = new Label(shell, SWT.NONE);
    // The label sits right above the bar: for an image 300 high and a bar 12 high the label starts
    // at y 258 and the bar at 278, ending 10 above the bottom.
    label.setBounds(margin, size.height - margin - barHeight - textHeight, size.width - 2 * margin, textHeight);
    final ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL | SWT.SMOOTH);
    bar.setBounds(margin, size.height - margin - barHeight, size.width - 2 * margin, barHeight);

    final Rectangle screen = display.getPrimaryMonitor().getClientArea();
    // Centered in the client area of the primary monitor.
    shell.setLocation(screen.x + (screen.width - size.width) / 2, screen.y + (screen.height - size.height) / 2);

    final Listener closer = event -> {
      // Any other shell being shown closes the splash; the splash's own Show event is ignored.
      if (event.widget instanceof Shell && event.widget != shell && !shell.isDisposed()) {
        shell.dispose();
      }
    };
    display.addFilter(SWT.Show, closer);
    // The filter is removed with the splash so it is not run for every later shell.
    shell.addListener(SWT.Dispose, event -> display.removeFilter(SWT.Show, closer));

    // Opened after the filter is added; its own Show is skipped by the check above.
    shell.open();
    return new SplashProgress(shell, label, bar);
  }
}
