/*
 * Builds and runs a modal SWT message window. open lays out an icon beside the message and
 * details, adds OK and an optional cancel button, blocks in SwtUtil.openModal, and returns the
 * confirmed flag that close sets. In the details, stars are dropped. Bracketed link spans become
 * clickable Link anchors when setLinkHandler supplied an opener, and shrink to their label text
 * otherwise. Label and button texts go through escapeMnemonics first.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A modal message with an OK and an optional cancel button. The details may hold links written as
 * {@code [url label]} and emphasis written as {@code *text*}.
 */
public class MessageDialog implements ModalDialog {

  /**
   * Matches a bracketed span whose first word, up to whitespace, is the target and whose rest, up
   * to the closing bracket, is the label: "[x see more]" gives x and "see more".
   */
  private static final Pattern LINK = Pattern.compile("\\[(\\S+)\\s+([^\\]]*)\\]");

  private final int icon;
  private final String key;
  private final String title;
  private final String message;
  private final String details;
  private final String okText;
  private final String cancelText;
  private final boolean okDefault;
  private final Callback parent;
  /**
   * Both stay null until setLinkHandler runs, which must happen before open for links to be
   * clickable; createDetails tests only linkOpener and then reads linkAction, so the two are set
   * together.
   */
  private ButtonAction linkAction;
  private Icon linkOpener;
  private Shell shell;
  /**
   * Stays false unless the OK button calls close(true), so closing from the window trim or through
   * a link counts as cancel.
   */
  private boolean confirmed;

  /**
   * @param okDefault whether OK (rather than cancel) is the default button
   * @param parent    the window context the dialog is opened for
   */
  public MessageDialog(@NotNull NotificationKind kind, @NotNull String key, @NotNull String title, @NotNull String message, @Nullable String details,
                       @NotNull String okText, @Nullable String cancelText, boolean okDefault, @NotNull Callback parent) {
    this(iconFor(kind), key, title, message, details, okText, cancelText, okDefault, parent);
  }

  MessageDialog(int icon, @NotNull String key, @NotNull String title, @NotNull String message, @Nullable String details,
                @NotNull String okText, @Nullable String cancelText, boolean okDefault, @NotNull Callback parent) {
    this.icon = icon;
    this.key = key;
    this.title = title;
    this.message = message;
    this.details = details;
    this.okText = okText;
    this.cancelText = cancelText;
    this.okDefault = okDefault;
    this.parent = parent;
  }

  private static int iconFor(@NotNull NotificationKind kind) {
    // notices are warnings, except plain information
    return kind == NotificationKind.INFORMATION ? SWT.ICON_INFORMATION : SWT.ICON_WARNING;
  }

  /** Makes the links in the details clickable; they are opened with the given opener. */
  public void setLinkHandler(@NotNull ButtonAction action, @NotNull Icon opener) {
    linkAction = action;
    linkOpener = opener;
  }

  @Override
  public boolean open() {
    final Shell parentShell = parent.getShell();
    // Without a parent window the dialog becomes a top-level shell on the current thread's
    // display, so open must then run on the UI thread.
    shell = parentShell != null
      ? new Shell(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
      : new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText(title);
    shell.setData("key", key);
    // The icon sits in the first column across two rows; the message and the details row share the
    // second column.
    shell.setLayout(new GridLayout(2, false));

    final Label iconLabel = new Label(shell, SWT.NONE);
    iconLabel.setImage(shell.getDisplay().getSystemImage(icon));
    iconLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 2));

    final Label messageLabel = new Label(shell, SWT.WRAP);
    messageLabel.setText(escapeMnemonics(message));
    messageLabel.setLayoutData(textData());

    if (details != null && !details.isEmpty()) {
      createDetails(shell);
    }
    else {
      // An empty filler keeps the second row occupied, so the button row, which spans both
      // columns, starts below the icon.
      new Label(shell, SWT.NONE);
    }

    createButtons();
    shell.pack();
    SwtUtil.openModal(shell);
    return confirmed;
  }

  private void createDetails(@NotNull Composite parent) {
    // Emphasis is stripped, not rendered: "*note*" shows as "note".
    final String plain = details.replace("*", "");
    if (linkOpener != null) {
      final Link link = new Link(parent, SWT.WRAP);
      link.setText(toLinkMarkup(plain));
      link.setLayoutData(textData());
      // The tooltip shows only the first link's target, even when the details hold several.
      if (linkAction.isShowUrl()) {
        link.setToolTipText(firstUrl(plain));
      }
      link.addListener(SWT.Selection, e -> openLink(e.text));
    }
    else {
      final Label label = new Label(parent, SWT.WRAP);
      // Without an opener each link shrinks to its label: "read [x the guide]" becomes "read the
      // guide".
      label.setText(escapeMnemonics(LINK.matcher(plain).replaceAll("$2")));
      label.setLayoutData(textData());
    }
  }

  private void createButtons() {
    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
    buttons.setLayout(new GridLayout(cancelText != null ? 2 : 1, true));
    final Button ok = new Button(buttons, SWT.PUSH);
    ok.setText(escapeMnemonics(okText));
    ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    ok.addListener(SWT.Selection, e -> close(true));
    Button cancel = null;
    if (cancelText != null) {
      cancel = new Button(buttons, SWT.PUSH);
      cancel.setText(escapeMnemonics(cancelText));
      cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      cancel.addListener(SWT.Selection, e -> close(false));
    }
    // Cancel becomes the default only when okDefault is false and a cancel button exists.
    shell.setDefaultButton(okDefault || cancel == null ? ok : cancel);
  }

  /** Closes the dialog; confirmed tells whether the user chose OK. */
  protected final void close(boolean confirmed) {
    // Set before dispose, because disposing the shell ends the modal loop in open, which then
    // returns this value.
    this.confirmed = confirmed;
    shell.dispose();
  }

  private void openLink(@NotNull String url) {
    if (linkAction.isConfirm()) {
      final MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
      box.setText(title);
      box.setMessage("Open " + url + "?");
      if (box.open() != SWT.OK) {
        return;
      }
    }
    // The opener runs first; then, with closeOnClick, the dialog closes as not confirmed.
    linkOpener.open(url, shell);
    if (linkAction.isCloseOnClick()) {
      close(false);
    }
  }

  @NotNull
  private static GridData textData() {
    final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    // Fixes the wrapping width of the message and details at 450 pixels; shell.pack then sizes the
    // window around it.
    data.widthHint = 450;
    return data;
  }

  @NotNull
  private static String toLinkMarkup(@NotNull String text) {
    final StringBuilder sb = new StringBuilder();
    final Matcher matcher = LINK.matcher(text);
    int pos = 0;
    while (matcher.find()) {
      sb.append(escapeMnemonics(text.substring(pos, matcher.start())));
      // The text between links and the label are escaped, while the target is copied as matched:
      // "a [x b] c" yields "a <a href="x">b</a> c".
      sb.append("<a href=\"").append(matcher.group(1)).append("\">").append(escapeMnemonics(matcher.group(2))).append("</a>");
      pos = matcher.end();
    }
    sb.append(escapeMnemonics(text.substring(pos)));
    return sb.toString();
  }

  @Nullable
  private static String firstUrl(@NotNull String text) {
    final Matcher matcher = LINK.matcher(text);
    return matcher.find() ? matcher.group(1) : null;
  }

  @NotNull
  static String escapeMnemonics(@NotNull String text) {
    // SWT reads a single ampersand as a mnemonic marker and hides it, so doubling shows it
    // literally: "A & B" becomes "A && B".
    return text.replace("&", "&&");
  }
}
