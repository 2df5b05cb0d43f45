package norterex;

import org.eclipse.swt.SWT;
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
 * A dialog step of the feature workflow: a message, the step's controls and OK/Cancel; OK saves the selection,
 * closes the dialog and runs the task given to open.
 */
public class FeatureStep extends AbstractDialog {
  private final String message;
  /**
   * Made before the shell exists, so the validation listener can reach it. attach binds it to the
   * real button in createContents.
   */
  private final DialogButton okButton = new DialogButton(Messages.get("OK"));
  private @Nullable UiTask onOk;
  // the checks of the inputs: OK is possible while they pass
  private final CheckingRegistry messageArea = new CheckingRegistry();
  private @Nullable DialogImage dialogImage;
  private @Nullable ActionImage actionImage;
  // where the size is kept (initBounds), under boundsKey
  private @Nullable SettingsStore bounds;
  private String boundsKey;
  private int width;
  private int height;

  // told by the step's controls when their selection changed: OK becomes possible if the inputs are valid
  protected final Runnable changeListener = this::validateInput;

  public FeatureStep(int style, @NotNull String key, @NotNull String title, @NotNull String message,
                     @Nullable com.miratra.norterex.AppContext appContext, @NotNull Callback parent) {
    super(style, key, ParentWindow.of(parent));
    this.message = message;
    setTitle(title);
    // OK is enabled exactly while no check reports a problem.
    messageArea.addValidationListener(problem -> okButton.setEnabled(problem == null));
  }

  /**
   * The step of the Start Feature task: creates the task's feature branch at startBranch and checks it out
   * ("git checkout -b"), in the repository of head.
   */
  public FeatureStep(@NotNull StartFeatureTask task, @NotNull HeadInfo head, @NotNull RefName startBranch) {
    // No style flags, an empty message and no appContext.
    this(SWT.NONE, "stdFeatureStartStep", "Start Feature", "", null, task.action.getUiContext());
    this.task = task;
    this.head = head;
    this.startBranch = startBranch;
  }

  /**
   * Set only by the Start Feature constructor. runStep fails on checkNotNull if they are missing.
   */
  private @Nullable StartFeatureTask task;
  private @Nullable HeadInfo head;
  private @Nullable RefName startBranch;

  /** Runs the Start Feature step (background thread); a failure is shown over the window. */
  void runStep(@NotNull ProgressLabel label) {
    final StartFeatureTask startTask = Preconditions.checkNotNull(task);
    final HeadInfo repository = Preconditions.checkNotNull(head);
    // Fails when the feature has not been named yet.
    final String branch = Preconditions.checkNotNull(startTask.feature.getBranchName());
    final Callback window = startTask.action.getUiContext();
    try {
      final GitRepository git = repository.getRepo();
      git.getGitExecutable().newRunner(repository.getPath(), null)
        .run("checkout", "-b", branch, Repository2.fullName(Preconditions.checkNotNull(startBranch)));
      // The repository is refreshed only after the checkout succeeded.
      git.refresh();
    } catch (GitException e) {
      // Shown through asyncExec, since this runs off the UI thread. Only a GitException is caught
      // here.
      SwtUtil.asyncExec(() -> MessageDialogs.showError("stdFeatureStartFailed", label.getText(), e.getMessage(), e.getDetails(), false, window));
    }
  }

  protected @NotNull CheckingRegistry getMessageArea() {
    return messageArea;
  }

  protected void validateInput() {
    // validate returns null when every check passes.
    okButton.setEnabled(messageArea.validate() == null);
  }

  // the shell's icon and the OK button's image
  protected void setImages(@NotNull DialogImage dialogImage, @NotNull ActionImage actionImage) {
    this.dialogImage = dialogImage;
    this.actionImage = actionImage;
  }

  // the dialog opens in the size kept in store under key, at first width x height; the size is kept on close
  protected void initBounds(@NotNull String key, int width, int height, @NotNull SettingsStore store) {
    boundsKey = key;
    this.width = width;
    this.height = height;
    bounds = store;
  }

  // on OK, before the choice is read
  protected void onPrepare() {
  }

  // when the dialog closes, while its controls are still there
  protected void onClose(int result) {
  }

  @Override
  public void close(int returnCode) {
    final Shell shell = getShell();
    // Skipped once the shell is disposed, so onClose runs and the size is saved only while the
    // controls exist.
    if (shell != null && !shell.isDisposed()) {
      onClose(returnCode);
      if (bounds != null) {
        // Saved under boundsKey.width and boundsKey.height, the keys open reads back.
        bounds.putInt(boundsKey + ".width", shell.getSize().x);
        bounds.putInt(boundsKey + ".height", shell.getSize().y);
      }
    }
    super.close(returnCode);
  }

  protected @NotNull DialogButton getOkButton() {
    return okButton;
  }

  // the controls of the step below the message; none by default
  protected @NotNull Control createControl(@NotNull Composite parent) {
    return new Composite(parent, SWT.NONE);
  }

  // reads the choice from the controls before the dialog closes with OK
  protected void saveSelection() {
  }

  /** Opens the step; after OK, onOk runs on the UI thread. */
  public void open(@NotNull UiTask onOk) {
    this.onOk = onOk;
    // The size is applied after the shell exists. Without initBounds, the shell keeps its own
    // size.
    open();
    final Shell shell = getShell();
    if (bounds != null && shell != null) {
      shell.setSize(bounds.getInt(boundsKey + ".width", width), bounds.getInt(boundsKey + ".height", height));
    }
  }

  @Override
  protected void createContents(@NotNull Shell shell) {
    final Composite main = new Composite(shell, SWT.NONE);
    main.setLayout(new GridLayout(1, false));
    final Label messageLabel = new Label(main, SWT.WRAP);
    messageLabel.setText(message);
    final GridData messageData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    // 400 pixels at scale 1, 800 at scale 2.
    messageData.widthHint = 400 * ScaleUtil.getScale(main);
    messageLabel.setLayoutData(messageData);
    createControl(main).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    final Composite bar = new Composite(main, SWT.NONE);
    // Two equal columns, so OK and Cancel get the same width.
    bar.setLayout(new GridLayout(2, true));
    bar.setLayoutData(new GridData(SWT.END, SWT.END, true, false));
    final Button ok = new Button(bar, SWT.PUSH);
    okButton.attach(ok);
    ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Assumes setImages also set actionImage, as it sets both together.
    if (dialogImage != null) {
      shell.setImage(shell.getDisplay().getSystemImage(dialogImage.icon));
      ok.setImage(ImageLoader.getImage(actionImage.kind, 70));
    }
    ok.addListener(SWT.Selection, e -> {
      // The choice is read before close(0), while the controls still exist. onOk runs only after
      // the dialog is closed.
      onPrepare();
      saveSelection();
      close(0);
      if (onOk != null) {
        onOk.run();
      }
    });
    // Pressing Enter triggers OK.
    shell.setDefaultButton(ok);
    final Button cancel = new Button(bar, SWT.PUSH);
    cancel.setText(Messages.get("Cancel"));
    cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Cancel closes with -1, and onOk does not run.
    cancel.addListener(SWT.Selection, e -> close(-1));
    setCancelButton(cancel);
  }
}
