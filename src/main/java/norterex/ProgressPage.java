/*
 * Builds a wizard page that clones an SVN repository on a background thread and shows its
 * progress. performNext starts a daemon thread that calls the store's cloneHead with a progress
 * display and the page's cancel flag. Both the display and the finishing step post their UI work
 * through runLater. The task object holds the busy flag, percent and exit code that update reads
 * to refresh the bar and labels. Disposing the panel sets the cancel flag that the running clone
 * was given.
 */
package norterex;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The clone wizard's page for an SVN source: Clone clones the HEAD revision (with SVNKit) and hands the clone to
 * the wizard's result; the older revisions are fetched in the background after.
 */
final class ProgressPage extends WizardPage {
  @NotNull private final RepoSet cloneSource;
  @NotNull private final TitleView titleView;
  @NotNull private final SvnCloneTask task;
  @NotNull private final Callback callback;
  @Nullable private String message;
  @Nullable private SvnRepositoryInfo svnRepository;
  private final CancelFlag cancel = new DeferredCancelFlag();

  private Label messageLabel;
  private Label statusLabel;
  private ProgressBar progressBar;

  ProgressPage(@NotNull RepoSet cloneSource, @NotNull TitleView titleView, @NotNull SvnCloneTask task, @NotNull Callback callback) {
    super(task, "Clone the SVN repository.");
    this.cloneSource = cloneSource;
    this.titleView = titleView;
    this.task = task;
    this.callback = callback;
  }

  @Override
  protected @NotNull Control createControl(@NotNull Composite parent) {
    final Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(1, false));
    messageLabel = new Label(panel, SWT.WRAP);
    final GridData messageData = new GridData(SWT.FILL, SWT.TOP, true, false);
    messageData.widthHint = 500;
    messageLabel.setLayoutData(messageData);
    progressBar = new ProgressBar(panel, SWT.HORIZONTAL | SWT.SMOOTH);
    progressBar.setMaximum(100);
    progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    statusLabel = new Label(panel, SWT.WRAP);
    statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    panel.addListener(SWT.Dispose, e -> cancel.setCancelled(true));
    update();
    return panel;
  }

  @Override
  protected @NotNull String getNextLabel() {
    return "Clone";
  }

  @Override
  protected void onShow() {
    update();
  }

  public void setMessage(@Nullable String message) {
    this.message = message;
    update();
  }

  /** The SVN repository to clone; a new one clears the error of the last try. */
  public void setSvnRepository(@Nullable SvnRepositoryInfo svnRepository) {
    this.svnRepository = svnRepository;
    setError(null);
    update();
  }

  @Override
  protected void performNext() {
    // Read once into a local, so a later setSvnRepository call cannot change the URL or target the
    // running thread uses.
    final SvnRepositoryInfo repository = svnRepository;
    if (repository == null) {
      return;
    }
    final Path target = repository.getTarget();
    task.setBusy(true);
    task.updateStatus(true, null, false, null, 0, null);
    update();
    final RepositoryStore store = new RepositoryStore();
    final ProgressDisplay progress = new ProgressDisplay() {
      @Override
      public void setText(@NotNull String text) {
        // Called from the clone thread; the label may already be disposed when the posted code
        // runs, hence the check.
        DisplayServices.runLater(() -> {
          if (!statusLabel.isDisposed()) {
            statusLabel.setText(UiText.of(text));
          }
        }, task.getUiContext());
      }

      @Override
      public void setProgress(long done, long total) {
        // Whole percent of done, and 0 when total is 0 (unknown); for example, 30 of 120 gives 25.
        // The multiply happens in long, so large byte counts do not overflow before the divide.
        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
        DisplayServices.runLater(() -> {
          task.updateStatus(true, null, false, null, percent, null);
          update();
        }, task.getUiContext());
      }
    };
    final Thread thread = new Thread(() -> {
      GitException failure = null;
      try {
        store.cloneHead(repository.getUrl(), target, progress, cancel);
      }
      catch (GitException e) {
        failure = e;
      }
      final GitException error = failure;
      DisplayServices.runLater(() -> {
        task.setBusy(false);
        if (error != null) {
          // On failure the bar drops to 0 and exit code 1 is recorded, so update keeps the last
          // status text instead of clearing it.
          task.updateStatus(false, null, false, null, 0, 1);
          setError(error.getMessage());
          update();
          return;
        }
        // On success the target is added to the repository set and the title set before finish
        // hands the clone on.
        task.updateStatus(false, null, false, null, 100, 0);
        task.setDone(true);
        cloneSource.add(target);
        titleView.setTitle(repository.getUrl() + " \u2192 " + PathFormatter.format(target));
        task.finish(target);
      }, task.getUiContext());
    }, "SVN clone of " + repository.getUrl());
    // As a daemon, the thread does not keep the JVM alive if the application exits mid-clone.
    thread.setDaemon(true);
    thread.start();
  }

  private void update() {
    // setMessage and setSvnRepository may call this before createControl has made the widgets; it
    // then does nothing.
    if (messageLabel == null || messageLabel.isDisposed()) {
      return;
    }
    final ClonePrompt prompt = task.getPendingPrompt();
    // A pending prompt from the task takes precedence over the page's own message; with neither,
    // the label is empty.
    messageLabel.setText(prompt != null ? prompt.getText() : message != null ? message : "");
    progressBar.setSelection(task.getProgress());
    if (!task.isBusy() && task.getExitCode() == null) {
      statusLabel.setText("");
    }
    messageLabel.getParent().layout(true);
  }
}
