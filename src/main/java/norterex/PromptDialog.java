package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that tells or asks something: a title in bold and a message, with a button bar below; subclasses add
 * content and an extra button, else it has a Close button.
 */
public abstract class PromptDialog extends AbstractDialog {
  /**
   * A titled, resizable shell.
   */
  public static final int DEFAULT_TYPE = SWT.DIALOG_TRIM | SWT.RESIZE;
  // the width the message wraps at, in pixels at 96 dpi
  private static final int MESSAGE_WIDTH = 400;

  private final String title;
  private final String message;
  private final OptionsBinder binder = new OptionsBinder();
  private boolean hasCancel;
  /**
   * Null unless show was used. Then the close button takes its label.
   */
  private @Nullable Dismiss dismiss;

  // opens it with a button, labelled as dismiss says, that closes it
  public void show(@NotNull Dismiss dismiss) {
    // createContents reads dismiss, so it must be set before the dialog opens.
    this.dismiss = dismiss;
    open();
  }

  protected PromptDialog(int type, @NotNull String key, @NotNull String header, @NotNull String title, @NotNull String message,
                         @NotNull Callback callback) {
    super(type, key, ParentWindow.of(callback));
    this.title = title;
    this.message = message;
    setTitle(header);
  }

  @Override
  protected void createContents(@NotNull Shell shell) {
    final Composite main = new Composite(shell, SWT.NONE);
    main.setLayout(new GridLayout(1, false));
    // The width is scaled to the display: at a scale of 2 the message wraps at 800 pixels.
    final Control content = createContent(message, new ProcessedCounter(), MESSAGE_WIDTH * ScaleUtil.getScale(main), main);
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    final Composite bar = new Composite(main, SWT.NONE);
    final GridLayout barLayout = new GridLayout(0, false);
    barLayout.marginWidth = 0;
    bar.setLayout(barLayout);
    bar.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
    final DialogShell dialogShell = new DialogShell(shell, bar);
    // The extra button is made first, because adding a CANCEL button through addButton sets
    // hasCancel, which the Close decision below reads.
    createExtraButton(dialogShell, binder);
    // Close appears when no Cancel button was added, and always when show gave a dismiss. It
    // closes with -1 and becomes the cancel button.
    if (!hasCancel || dismiss != null) {
      final Button close = dialogShell.button(dismiss != null ? dismiss.getLabel() : Labels.getCloseText());
      close.addListener(SWT.Selection, e -> close(-1));
      setCancelButton(close);
    }
  }

  /** The title (bold) and the message wrapped at width; counter counts the rows made. */
  protected Control createContent(@NotNull String message, @NotNull ProcessedCounter counter, int width, @NotNull Composite parent) {
    final Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(1, false));
    final Label titleLabel = new Label(panel, SWT.WRAP);
    titleLabel.setText(title);
    final FontData data = titleLabel.getFont().getFontData()[0];
    // A new bold font built from the label's first font data. As an OS resource it is disposed
    // together with the label.
    final Font bold = new Font(titleLabel.getDisplay(), data.getName(), data.getHeight(), SWT.BOLD);
    titleLabel.setFont(bold);
    titleLabel.addListener(SWT.Dispose, e -> bold.dispose());
    // Two rows are counted, one for the title and one for the message.
    counter.increment();
    final Label messageLabel = new Label(panel, SWT.WRAP);
    messageLabel.setText(message);
    final GridData messageData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    messageData.widthHint = width;
    messageLabel.setLayoutData(messageData);
    counter.increment();
    return panel;
  }

  // a button besides the standard ones, null: none
  protected @Nullable Button createExtraButton(@NotNull DialogShell dialogShell, @NotNull OptionsBinder optionsBinder) {
    return null;
  }

  /** Adds a button that runs action; in the CANCEL slot it is also chosen by Escape. */
  protected @NotNull Button addButton(@NotNull Trigger action, @NotNull DialogButtons slot, @NotNull DialogShell dialogShell,
                                      @Nullable Object layoutData) {
    final Button button = dialogShell.button(action.text);
    if (layoutData != null) {
      button.setLayoutData(layoutData);
    }
    button.addListener(SWT.Selection, e -> action.execute());
    if (slot == DialogButtons.CANCEL) {
      hasCancel = true;
      final Shell shell = dialogShell.getShell();
      shell.addListener(SWT.Traverse, e -> {
        if (e.detail == SWT.TRAVERSE_ESCAPE) {
          // Consumes Escape so the shell does not close by itself, leaving the action to decide.
          e.doit = false;
          action.execute();
        }
      });
    } else {
      // Any button outside the CANCEL slot becomes the Enter default. With several such buttons,
      // the last one added wins.
      dialogShell.getShell().setDefaultButton(button);
    }
    return button;
  }
}
