package norterex;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Access to the UI thread of the registered display. */
public final class SwtUtil {

  private static final WindowManager WINDOW_MANAGER = new WindowManager();

  private SwtUtil() {
  }

  @NotNull
  private static Display display() {
    return DisplayRegistry.get().getDisplay();
  }

  /** Runs on the UI thread later; dropped when the display is gone. */
  public static void asyncExec(@NotNull Runnable runnable) {
    final Display display = display();
    // The display can be disposed between the check and the call; the SWTException that follows is
    // dropped, and any other is rethrown.
    try {
      if (!display.isDisposed()) {
        display.asyncExec(runnable);
      }
    } catch (SWTException e) {
      if (!display.isDisposed()) {
        throw e;
      }
    }
  }

  /** Runs on the UI thread and waits; dropped when the display is gone. */
  public static void syncExec(@NotNull Runnable runnable) {
    final Display display = display();
    try {
      if (display.isDisposed()) {
        return;
      }
      // On the UI thread the runnable runs directly, within this call.
      if (display.getThread() == Thread.currentThread()) {
        runnable.run();
        return;
      }
      display.syncExec(runnable);
    } catch (SWTException e) {
      if (!display.isDisposed()) {
        throw e;
      }
    }
  }

  /**
   * On the UI thread: disposes the display, which ends the event loop. On another thread: closes all
   * windows only and keeps the loop running, so that the System.exit which follows on that thread
   * decides the exit status (the loop's end would race it with exit status 0).
   */
  public static void dispose() {
    final Display display = display();
    if (display.isDisposed()) {
      return;
    }
    // After this, asyncExec and syncExec do nothing, and runEventLoop ends.
    if (display.getThread() == Thread.currentThread()) {
      display.dispose();
      return;
    }
    syncExec(() -> {
      for (Shell shell : display.getShells()) {
        shell.dispose();
      }
    });
  }

  /** Opens the shell and dispatches events until it is closed. */
  public static void openModal(@NotNull Shell shell) {
    shell.open();
    final Display display = shell.getDisplay();
    while (!shell.isDisposed()) {
      // Sleeps only when no event was pending, so queued events are handled before waiting.
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }

  /** Dispatches events until the display is disposed. */
  public static void runEventLoop() {
    final Display display = display();
    while (!display.isDisposed()) {
      try {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      } catch (RuntimeException e) {
        if (display.isDisposed()) {
          break;
        }
        Preconditions.report(e);
      }
    }
  }

  // the size of one pixel unit on the control's display: 1 at 96 dpi, 2 at 192 dpi
  public static int getPixelUnit(@NotNull org.eclipse.swt.widgets.Control control) {
    return DisplayScale.getFactor(control);
  }

  // the padding around painted cell content: 2 pixel units
  public static int padding(@NotNull org.eclipse.swt.widgets.Composite control) {
    return 2 * DisplayScale.getFactor(control);
  }

  // the scale of the display: 1 at 96 dpi, 2 at 192 dpi
  public static int scale(@NotNull Display display) {
    // Rounds to the nearest whole factor: 120 dpi gives 1 and 144 dpi gives 2. Under 48 dpi the
    // result would be 0, so 1 is the least.
    return Math.max(1, Math.round(display.getDPI().x / 96f));
  }

  // whether an owner-draw event only measures the cell
  public static boolean isMeasuring(@NotNull org.eclipse.swt.widgets.Event event) {
    return event.type == org.eclipse.swt.SWT.MeasureItem;
  }

  // the GC's antialias, text antialias and line width, packed for restoreState
  public static int saveState(@NotNull org.eclipse.swt.graphics.GC gc) {
    // Each antialias value (SWT.DEFAULT -1, OFF 0, ON 1) plus 2 fits in two bits, and the line
    // width takes bit 4 and up. E.g. ON, DEFAULT and width 2 give 3 | 1<<2 | 2<<4 = 39.
    return (gc.getAntialias() + 2) | (gc.getTextAntialias() + 2) << 2 | gc.getLineWidth() << 4;
  }

  public static void restoreState(@NotNull org.eclipse.swt.graphics.GC gc, int state) {
    gc.setAntialias((state & 3) - 2);
    gc.setTextAntialias((state >> 2 & 3) - 2);
    gc.setLineWidth(state >> 4);
  }

  // gives the control the focus unless it is disposed or already has it
  public static void setFocus(@NotNull org.eclipse.swt.widgets.Control control) {
    if (!control.isDisposed() && !control.isFocusControl()) {
      control.setFocus();
    }
  }

  // draws the text centred in the area with the GC's font and foreground
  public static void drawCenteredText(@NotNull String text, @NotNull org.eclipse.swt.graphics.Rectangle area, @NotNull org.eclipse.swt.graphics.GC gc) {
    final org.eclipse.swt.graphics.Point extent = gc.textExtent(text);
    // Halves are integer halves; text larger than the area starts above or left of it. The text is
    // drawn with a transparent background.
    gc.drawText(text, area.x + (area.width - extent.x) / 2, area.y + (area.height - extent.y) / 2, true);
  }

  @NotNull
  public static WindowManager getWindowManager() {
    return WINDOW_MANAGER;
  }

  /** The GTK version SWT runs on, e.g. "3.24.33"; "" when unknown. */
  @NotNull
  public static String getGtkVersion() {
    return System.getProperty("org.eclipse.swt.internal.gtk.version", "");
  }

  /** The GTK theme name SWT detected; "" when unknown. */
  @NotNull
  public static String getGtkTheme() {
    return System.getProperty("org.eclipse.swt.internal.gtk.theme", "");
  }

  public static final class WindowManager {

    private WindowManager() {
    }

    /** A context whose window is the shell active at the time it is asked. */
    @NotNull
    public Callback getActiveWindow() {
      return WindowManager::findActiveShell;
    }

    @Nullable
    private static Shell findActiveShell() {
      // An array, because the lambda can only write into an effectively final holder; it stays
      // null when the display is gone.
      final Shell[] shell = {null};
      syncExec(() -> {
        final Display display = display();
        final Shell active = display.getActiveShell();
        // Splash screens never count as the active window.
        if (active != null && !active.isDisposed() && active.getData(SplashScreens.SPLASH) == null) {
          shell[0] = active;
        }
      });
      return shell[0];
    }
  }
}
