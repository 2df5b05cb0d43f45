/*
 * Builds small modal SWT notification windows and auto-closing summary popups. The factory methods
 * fill a builder and queue its open on the UI thread, so setters called right after create still
 * shape the window, because open reads the fields only when it runs. open builds the shell, wires
 * link clicks to the opener, and runs the don't-show-again hook when the window closes with the
 * box checked.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A notification of a repository window: title, text (links as {@code <a href="...">}) and a close button; it
 * opens on the UI thread after the code that built it returned.
 */
public final class NotificationBuilder {
  private final String id;
  private final String category;
  private final String title;
  private final String body;
  private final @Nullable Callback callback;
  /**
   * Default icon; create and show overwrite it before open runs.
   */
  private int iconStyle = SWT.ICON_INFORMATION;
  /**
   * These four may be set after the factory returns; open reads whatever they hold when the queued
   * call runs.
   */
  private @Nullable ButtonAction linkAction;
  private @Nullable Icon linkOpener;
  private @Nullable Dismiss dismiss;
  private @Nullable Runnable onDontShowAgain;

  private NotificationBuilder(@NotNull String id, @NotNull String category, @NotNull String title, @NotNull String body,
                              @Nullable Callback callback) {
    this.id = id;
    this.category = category;
    this.title = title;
    this.body = body;
    this.callback = callback;
  }

  /** Builds a notification that opens once the current UI event is done. */
  public static @NotNull NotificationBuilder create(@NotNull String id, @NotNull String category, @NotNull String title,
                                                    @NotNull String body, boolean information, @Nullable Callback callback) {
    final NotificationBuilder builder = new NotificationBuilder(id, category, title, body, callback);
    builder.iconStyle = information ? SWT.ICON_INFORMATION : SWT.ICON_ERROR;
    // Queued instead of run now, so the caller can still add buttons before the window is built.
    SwtUtil.asyncExec(builder::open);
    return builder;
  }

  /**
   * Shows a notification of the kind unless the user turned it off (showKey false in store); it offers to turn
   * it off.
   */
  public static void show(@NotNull NotificationKind kind, @NotNull String id, @NotNull String title, @NotNull String message,
                          @Nullable String hint, @NotNull SettingsStore store, @NotNull String showKey, @Nullable Callback callback) {
    // A missing key counts as true, so notifications show until the user opts out.
    if (!store.getBoolean(showKey, true)) {
      return;
    }
    // A hint is appended after a blank line.
    final NotificationBuilder builder = new NotificationBuilder(id, Notifications.getCategory(), title,
                                                                hint != null ? message + "\n\n" + hint : message, callback);
    builder.iconStyle = kind == NotificationKind.ERROR ? SWT.ICON_ERROR : kind == NotificationKind.WARNING ? SWT.ICON_WARNING : SWT.ICON_INFORMATION;
    builder.dismiss = Dismiss.DEFAULT;
    // Only this path sets the hook, so only notifications from show get the checkbox.
    builder.onDontShowAgain = () -> store.setBoolean(showKey, false);
    SwtUtil.asyncExec(builder::open);
  }

  // links in the text are treated as action says and opened with opener
  public void addButton(@NotNull ButtonAction action, @NotNull Icon opener) {
    this.linkAction = action;
    this.linkOpener = opener;
  }

  // shows the notification with the button that closes it
  public void show(@NotNull Dismiss dismiss) {
    // Only records dismiss; the window comes from the open queued when the builder was made.
    addButton(dismiss);
  }

  public void addButton(@NotNull Dismiss dismiss) {
    this.dismiss = dismiss;
  }

  public @NotNull String getId() {
    return id;
  }

  public @NotNull String getCategory() {
    return category;
  }

  private void open() {
    // Falls back to a top-level shell on the current display when there is no usable parent; open
    // runs on the UI thread, so getCurrent returns that display.
    final Shell parent = callback != null ? callback.getShell() : null;
    final Shell shell = parent != null && !parent.isDisposed()
                        ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
                        : new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText(title);
    shell.setLayout(new GridLayout(2, false));

    final Label icon = new Label(shell, SWT.NONE);
    icon.setImage(shell.getDisplay().getSystemImage(iconStyle));
    icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

    final Link text = new Link(shell, SWT.WRAP);
    // The title repeats as the first line of the text; the 450-pixel width hint lets SWT.WRAP
    // break long lines.
    text.setText(title + "\n\n" + body);
    final GridData textData = new GridData(SWT.FILL, SWT.FILL, true, true);
    textData.widthHint = 450;
    text.setLayoutData(textData);
    text.addListener(SWT.Selection, e -> {
      // Without an action set, a default ButtonAction decides whether a click closes; e.text is
      // the clicked link's href, opened by the given opener or Icon.DEFAULT.
      final ButtonAction action = linkAction != null ? linkAction : new ButtonAction(false, false, false);
      (linkOpener != null ? linkOpener : Icon.DEFAULT).open(e.text, shell);
      if (action.isCloseOnClick()) {
        shell.close();
      }
    });

    final Button dontShowAgain;
    if (onDontShowAgain != null) {
      dontShowAgain = new Button(shell, SWT.CHECK);
      dontShowAgain.setText("Don't show again");
      dontShowAgain.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
    } else {
      dontShowAgain = null;
    }

    final Button close = new Button(shell, SWT.PUSH);
    close.setText(dismiss != null ? dismiss.getLabel() : Dismiss.DEFAULT.getLabel());
    close.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
    close.addListener(SWT.Selection, e -> shell.close());
    shell.setDefaultButton(close);
    // Fires for every close, whether from the button, a link or the window frame, so the checkbox
    // is honoured on any of them.
    shell.addListener(SWT.Close, e -> {
      if (dontShowAgain != null && dontShowAgain.getSelection() && onDontShowAgain != null) {
        onDontShowAgain.run();
      }
    });
    shell.pack();
    shell.open();
  }

  /** Shows text in a small window that closes itself after the given seconds. */
  static void showSummary(@Nullable Callback callback, @NotNull String text, int seconds) {
    SwtUtil.asyncExec(() -> {
      final Shell parent = callback != null ? callback.getShell() : null;
      final Shell shell = parent != null && !parent.isDisposed() ? new Shell(parent, SWT.TOOL | SWT.ON_TOP)
                                                                  : new Shell(Display.getCurrent(), SWT.TOOL | SWT.ON_TOP);
      shell.setLayout(new GridLayout(1, false));
      final Label label = new Label(shell, SWT.NONE);
      label.setText(text);
      shell.pack();
      // Example: a parent at x 100 with width 800 and a 200-wide popup gives x = 100 + 800 - 200 -
      // 20 = 680, a 20-pixel inset from the parent's right edge; without a parent the popup keeps
      // its default position.
      if (parent != null && !parent.isDisposed()) {
        final org.eclipse.swt.graphics.Rectangle bounds = parent.getBounds();
        shell.setLocation(bounds.x + bounds.width - shell.getSize().x - 20, bounds.y + bounds.height - shell.getSize().y - 20);
      }
      shell.open();
      // seconds is turned into milliseconds for timerExec; the check skips a popup already
      // disposed, for example together with its parent.
      shell.getDisplay().timerExec(seconds * 1000, () -> {
        if (!shell.isDisposed()) {
          shell.dispose();
        }
      });
    });
  }
}
