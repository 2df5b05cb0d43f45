/*
 * A prompt dialog that shows a warning, error or question icon depending on its kind. Its buttons
 * are a no button (cancel), a yes button (OK) and an optional checkbox. setHandler stores the
 * handler and opens the dialog at once, so addCheckbox belongs before it. Either button records
 * the checkbox state, closes the dialog with 0 for yes or 1 for no, and then calls the handler's
 * onConfirm or onReject.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A question with a yes and a no button and an optional checkbox; it opens when its handler is set (UI thread). */
public class ConfirmDialog extends PromptDialog {
  private final NotificationKind kind;
  private final String yes;
  private final String no;
  private @Nullable String checkboxText;
  private boolean checked;
  private @Nullable DialogHandler handler;

  public ConfirmDialog(@NotNull NotificationKind kind, @NotNull String key, @NotNull String header, @NotNull String title, @NotNull String message,
                       @NotNull String yes, @NotNull String no, boolean modal, @NotNull Callback callback) {
    // When modal is true, APPLICATION_MODAL is added to the default style bits; otherwise the 0
    // leaves them unchanged.
    super(DEFAULT_TYPE | (modal ? org.eclipse.swt.SWT.APPLICATION_MODAL : 0), key, header, title, message, callback);
    this.kind = kind;
    this.yes = yes;
    this.no = no;
  }

  public void addCheckbox(@NotNull String text, boolean selected) {
    checkboxText = text;
    checked = selected;
  }

  // the checkbox's state when the dialog was answered
  public boolean isCheckboxSelected() {
    return checked;
  }

  public void setHandler(@NotNull DialogHandler handler) {
    this.handler = handler;
    open();
  }

  @Override
  protected Control createContent(@NotNull String message, @NotNull ProcessedCounter counter, int width, @NotNull Composite parent) {
    final Control content = super.createContent(message, counter, width, parent);
    // Any kind other than WARNING and ERROR gets the question icon.
    final int icon = kind == NotificationKind.WARNING ? org.eclipse.swt.SWT.ICON_WARNING : kind == NotificationKind.ERROR
                     ? org.eclipse.swt.SWT.ICON_ERROR : org.eclipse.swt.SWT.ICON_QUESTION;
    parent.getShell().setImage(parent.getDisplay().getSystemImage(icon));
    return content;
  }

  @Override
  protected @Nullable Button createExtraButton(@NotNull DialogShell dialogShell, @NotNull OptionsBinder optionsBinder) {
    // Without an addCheckbox call, box stays null and every answer records the checkbox as
    // unselected.
    final Button box = checkboxText != null ? dialogShell.checkbox(checkboxText) : null;
    if (box != null) {
      box.setSelection(checked);
    }
    addButton(new RunnableTrigger(no, () -> answer(box, false)), DialogButtons.CANCEL, dialogShell, null);
    return addButton(new RunnableTrigger(yes, () -> answer(box, true)), DialogButtons.OK, dialogShell, null);
  }

  private void answer(@Nullable Button box, boolean confirmed) {
    // checked is overwritten when the user answers, so isCheckboxSelected reports the box as the
    // user left it, or false when there was no box.
    checked = box != null && box.getSelection();
    // The dialog is closed before the handler runs, so handler code sees it already closed.
    close(confirmed ? 0 : 1);
    // Without a handler, an answer only closes the dialog.
    if (handler != null) {
      if (confirmed) {
        handler.onConfirm();
      } else {
        handler.onReject();
      }
    }
  }
}
