package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** UI-wide things of the current display: its fonts and timers. */
public final class DisplayServices {
  private static final String FONTS = "norterex.fonts";

  private DisplayServices() {
  }

  private static @NotNull Display display() {
    final Display current = Display.getCurrent();
    // Off the UI thread the registered display is used, and that call throws when none is
    // registered.
    return current != null ? current : DisplayRegistry.get().getDisplay();
  }

  public static @NotNull Fonts getFonts() {
    final Display display = display();
    // Fonts are kept on the display, so each display makes them once.
    Fonts fonts = (Fonts)display.getData(FONTS);
    if (fonts == null) {
      fonts = new Fonts(display);
      display.setData(FONTS, fonts);
    }
    return fonts;
  }

  // sets up the UI-wide things of the display before the first use, on the UI thread
  public static void ensureInitialized() {
    // Off the UI thread nothing happens here; the fonts are made on first use instead.
    if (Display.getCurrent() != null) {
      getFonts();
    }
  }

  public static @NotNull Fonts getInstance() {
    return getFonts();
  }

  public static @NotNull Fonts fonts() {
    return getFonts();
  }

  public static @NotNull Fonts getCurrent() {
    return getFonts();
  }

  /** Runs the runnable on the UI thread after the delay in milliseconds. */
  public static void timerExec(int milliseconds, @NotNull Runnable runnable) {
    final Display display = display();
    // SWT throws on a disposed display, so the task is dropped instead.
    if (!display.isDisposed()) {
      display.timerExec(milliseconds, runnable);
    }
  }

  /** Throws unless called on the UI thread of the display. */
  public static void assertUiThread() {
    if (Display.getCurrent() == null) {
      throw new IllegalStateException("not on the UI thread: " + Thread.currentThread().getName());
    }
  }

  public static void checkUiThread() {
    assertUiThread();
  }

  /**
   * Runs the runnable later on the UI thread; owner is what it works for: nothing runs once owner (a widget or a
   * dialog) is disposed.
   */
  public static void runLater(@NotNull Runnable runnable) {
    runLater(runnable, null);
  }

  /**
   * A null owner, or one that is neither a Widget nor an AbstractDialog, never stops the run.
   */
  public static void runLater(@NotNull Runnable runnable, @org.jetbrains.annotations.Nullable Object owner) {
    final Display display = display();
    if (display.isDisposed()) {
      return;
    }
    display.asyncExec(() -> {
      // Checked when the task runs, not when it is posted, so a dispose in between drops the task.
      if (owner instanceof org.eclipse.swt.widgets.Widget && ((org.eclipse.swt.widgets.Widget) owner).isDisposed()) {
        return;
      }
      if (owner instanceof AbstractDialog && ((AbstractDialog) owner).isClosed()) {
        return;
      }
      runnable.run();
    });
  }

  // the fonts of the current theme
  public static @NotNull Fonts getTheme() {
    return getFonts();
  }

  public static void copyToClipboard(@NotNull String text) {
    UiUtil.copyToClipboard(text);
  }
}
