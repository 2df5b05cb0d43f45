package norterex;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Small helpers for the UI thread. */
public final class UiUtil {
  private UiUtil() {
  }

  // puts the text on the system clipboard; an empty text clears it
  public static void copyToClipboard(@NotNull String text) {
    // Uses the caller's display when on a UI thread, otherwise the default one.
    final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
    final Clipboard clipboard = new Clipboard(display);
    try {
      if (text.isEmpty()) {
        clipboard.clearContents();
      } else {
        clipboard.setContents(new Object[]{text}, new Transfer[]{TextTransfer.getInstance()});
      }
    } finally {
      // The clipboard holds native resources and is disposed even when setting the contents fails.
      clipboard.dispose();
    }
  }

  // fails unless called on a UI thread
  public static void checkUiThread() {
    // Display.getCurrent() is null on any thread that is not a UI thread.
    if (Display.getCurrent() == null) {
      throw new IllegalStateException("not on the UI thread: " + Thread.currentThread().getName());
    }
  }

  // runs the runnable later on the control's UI thread, unless the control is disposed by then
  public static void runAsync(@NotNull Runnable runnable, @NotNull org.eclipse.swt.widgets.Control control) {
    // getDisplay() fails on a disposed control, so disposal is checked before it is called.
    if (control.isDisposed()) {
      return;
    }
    final Display display = control.getDisplay();
    display.asyncExec(() -> {
      // The control may be disposed by the time the queued work runs.
      if (!control.isDisposed()) {
        runnable.run();
      }
    });
  }
}
