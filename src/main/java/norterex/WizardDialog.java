package norterex;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog of pages shown one at a time: the image and the page's text on top, the page, its error, and Back,
 * the page's action and Cancel below. Finishing hands the result (a repository) to the result handler.
 */
public abstract class WizardDialog extends AbstractDialog {
  @Nullable private final Image image;
  private final List<WizardPage> pages = new ArrayList<>();
  private final Set<WizardPage> disabled = new HashSet<>();
  private final Deque<WizardPage> history = new ArrayDeque<>();
  @Nullable private WizardPage current;
  @Nullable private Consumer<Path> resultHandler;
  private boolean busy;

  private Composite pageArea;
  private StackLayout stack;
  private Label description;
  private Label error;
  private Button back;
  private Button next;

  protected WizardDialog(int style, @NotNull String id, @Nullable Image image, @NotNull Callback continuation) {
    super(style, id, ParentWindow.of(continuation));
    this.image = image;
  }

  /** Makes the pages; each adds itself; the first one is shown first. */
  protected abstract void createPages();

  /** Gets the repository that the wizard made, once it finished. */
  public void setResultHandler(@NotNull Consumer<Path> resultHandler) {
    this.resultHandler = resultHandler;
  }

  @Override
  protected void createContents(@NotNull Shell shell) {
    final Composite root = new Composite(shell, SWT.NONE);
    root.setLayout(new GridLayout(2, false));
    final Label icon = new Label(root, SWT.NONE);
    if (image != null) {
      icon.setImage(image);
    }
    icon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
    description = new Label(root, SWT.WRAP);
    description.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    pageArea = new Composite(root, SWT.NONE);
    stack = new StackLayout();
    pageArea.setLayout(stack);
    final GridData pageData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
    pageData.widthHint = 560;
    pageData.heightHint = 300;
    pageArea.setLayoutData(pageData);

    error = new Label(root, SWT.WRAP);
    error.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_DARK_RED));
    error.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

    final Composite buttons = new Composite(root, SWT.NONE);
    buttons.setLayout(new GridLayout(3, true));
    buttons.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 2, 1));
    back = new Button(buttons, SWT.PUSH);
    back.setText("< Back");
    back.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    back.addListener(SWT.Selection, e -> goBack());
    next = new Button(buttons, SWT.PUSH);
    next.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    next.addListener(SWT.Selection, e -> {
      // Checked again, so this listener never runs the page's action while Next is disabled by
      // busy or by a page error.
      if (current != null && next.isEnabled()) {
        current.performNext();
      }
    });
    final Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    cancel.addListener(SWT.Selection, e -> close(-1));
    setCancelButton(cancel);
    // Enter presses the page's action button.
    shell.setDefaultButton(next);

    // Pages are made only after the buttons exist, since showing the first one updates them; with
    // no pages nothing is shown.
    createPages();
    if (!pages.isEmpty()) {
      show(pages.get(0));
    }
  }

  void addPage(@NotNull WizardPage page) {
    pages.add(page);
  }

  /** A disabled page is left out when going back. */
  public void setPageEnabled(@NotNull WizardPage page, boolean enabled) {
    // A disabled page stays in the history; Back only skips it while it is disabled.
    if (enabled) {
      disabled.remove(page);
    }
    else {
      disabled.add(page);
    }
    updateButtons();
  }

  /** Shows the page; Back returns to the page shown before. */
  public void showPage(@NotNull WizardPage page) {
    // Re-showing the current page adds no history entry; a page already in the history is pushed
    // again.
    if (current != null && current != page) {
      history.push(current);
    }
    show(page);
  }

  /** The window that messages of the wizard are shown for. */
  @NotNull
  public Callback getCallback() {
    return this::getShell;
  }

  /** What work for the wizard is tied to: it is dropped once the wizard is closed. */
  @NotNull
  public Object getUiContext() {
    return this;
  }

  /** While busy, only Cancel can be pressed. */
  public void setBusy(boolean busy) {
    this.busy = busy;
    updateButtons();
  }

  /** Closes the wizard and hands its result to the result handler. */
  public void finish(@NotNull Path result) {
    // Closes with 0 before the handler runs; Cancel closes with -1 and never reaches the handler.
    close(0);
    if (resultHandler != null) {
      resultHandler.accept(result);
    }
  }

  void updateButtons() {
    // Pages can set errors before the controls exist or after they are disposed; nothing is
    // updated then.
    if (next == null || next.isDisposed()) {
      return;
    }
    final String message = current != null ? current.getError() : null;
    error.setText(message != null ? message : "");
    next.setText(current != null ? current.getNextLabel() : "Next >");
    // Busy disables Next and Back but not Cancel; Next also needs a shown page without an error.
    next.setEnabled(!busy && current != null && message == null);
    back.setEnabled(!busy && previous() != null);
    next.getParent().layout(true);
    error.getParent().layout(true);
  }

  private void show(@NotNull WizardPage page) {
    current = page;
    // A page's control is made the first time the page is shown and reused after that.
    stack.topControl = page.getControl(pageArea);
    pageArea.layout(true, true);
    description.setText(page.getDescription());
    // onShow runs before the button update, so an error it sets shows at once.
    page.onShow();
    updateButtons();
  }

  @Nullable
  private WizardPage previous() {
    // push puts pages at the head, so this walks from the most recent page.
    for (WizardPage page : history) {
      if (!disabled.contains(page)) {
        return page;
      }
    }
    return null;
  }

  private void goBack() {
    final WizardPage page = previous();
    if (page == null) {
      return;
    }
    // Pops every page above the target, then the target: history [C disabled, B, A], head first,
    // pops C and B, shows B and keeps [A].
    while (history.peek() != page) {
      history.pop();
    }
    history.pop();
    show(page);
  }
}
