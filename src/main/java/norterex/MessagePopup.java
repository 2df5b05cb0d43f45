/*
 * Shows short text in a borderless, on-top tool shell centred over a parent window. All three
 * public methods funnel into open, which logs the message first. It builds the shell only when the
 * popup is enabled and the parent exists and is not disposed. Each instance tracks one popup, and
 * opening another disposes the previous one. A click on the label or an SWT timer disposes the
 * shell.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A small message shown over a window that goes away when clicked or after its time; a disabled
 * popup only logs its messages.
 */
final class MessagePopup {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.std.popup");
  private static final int DEFAULT_MILLIS = 4000;
  private final boolean enabled;
  @Nullable private Shell popup;

  MessagePopup() {
    this(true);
  }

  MessagePopup(boolean enabled) {
    this.enabled = enabled;
  }

  /** Shows message for millis milliseconds (0: the default time). */
  void showMessage(@NotNull String message, int millis, @NotNull PopupPosition position, @Nullable Shell shell) {
    open(message, millis, position, shell, PopupStyle.DEFAULT);
  }

  void showWarning(@NotNull String message, int millis, @NotNull PopupPosition position, @Nullable Shell shell) {
    open(message, millis, position, shell, PopupStyle.WARNING);
  }

  /** Shows message over control; with sticky the popup stays until clicked. */
  void show(@NotNull String message, @NotNull PopupPosition position, boolean sticky, @NotNull Control control, @NotNull PopupStyle style) {
    // -1 marks a sticky popup and skips the timer; 0 picks DEFAULT_MILLIS.
    open(message, sticky ? -1 : 0, position, control.getShell(), style);
  }

  private void open(@NotNull String message, int millis, @NotNull PopupPosition position, @Nullable Shell parent, @NotNull PopupStyle style) {
    LOG.info(message);
    if (!enabled || parent == null || parent.isDisposed()) {
      return;
    }
    close();
    final Shell shell = new Shell(parent, SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS);
    shell.setLayout(new FillLayout());
    final Label label = new Label(shell, SWT.WRAP | SWT.CENTER);
    label.setText(message);
    if (style == PopupStyle.WARNING) {
      label.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_DARK_RED));
    }
    label.addListener(SWT.MouseDown, e -> shell.dispose());
    final Rectangle area = parent.getBounds();
    // The wrapping width is the parent's width, capped at 400 pixels.
    final Point size = shell.computeSize(Math.min(400, area.width), SWT.DEFAULT);
    // TOP_HALF centres the popup on the line a quarter down the parent. With y 100, height 800 and
    // popup height 40, that gives 280; otherwise the popup goes in the middle at 480.
    final int y = position == PopupPosition.TOP_HALF ? area.y + area.height / 4 - size.y / 2 : area.y + (area.height - size.y) / 2;
    shell.setBounds(area.x + (area.width - size.x) / 2, y, size.x, size.y);
    shell.setVisible(true);
    popup = shell;
    if (millis >= 0) {
      shell.getDisplay().timerExec(millis > 0 ? millis : DEFAULT_MILLIS, () -> {
        // A click on the label may already have disposed the shell.
        if (!shell.isDisposed()) {
          shell.dispose();
        }
      });
    }
  }

  private void close() {
    if (popup != null && !popup.isDisposed()) {
      popup.dispose();
    }
    popup = null;
  }
}
