package norterex;

import java.util.Collection;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Commit action of the commit view: commits the staged changes (or the chosen files) with the
 * editor's message and the options the view shows (amend, squash, sign-off, bypass hooks), through the
 * Git executable in the background; afterwards the message goes into the history, the editor is
 * cleared and the model refreshed.
 */
final class CommitTrigger extends Trigger {
  private static final Logger2 LOG = LogFactory.getLogger("commit.notes");

  private final CommitView view;
  private final Control editor;
  private boolean running;

  CommitTrigger(@NotNull CommitView view, @NotNull String text, @NotNull Control editor) {
    super(text);
    this.view = view;
    this.editor = editor;
  }

  @Override
  protected void refreshState() {
    // Amend alone is enough, because an empty amend reuses HEAD's message.
    final boolean hasMessage = view.unmatchedEntry != null;
    final boolean amend = view.amendCheck != null && isChecked(view.amendCheck);
    enabled = !running && view.root != null && view.processor != null && !view.processor.isProcessingCommand() && (hasMessage || amend);
  }

  @Override
  protected void execute() {
    // Computed again here, so a stale enabled flag cannot start a commit.
    refreshState();
    final HeadInfo root = view.root;
    if (!enabled || root == null) {
      return;
    }
    if (!view.confirmCommit()) {
      return;
    }

    // Null becomes empty; spaces, tabs and line breaks are cut at both ends.
    final String text = StringUtil.trim(StringUtil.nullToEmpty(view.message), " \t\r\n", true, true);
    final boolean amend = isChecked(view.amendCheck);
    final boolean squash = isChecked(view.squashCheck);
    final boolean signOff = isChecked(view.signOffCheck);
    final boolean bypass = isChecked(view.bypassCheck);
    final Collection<RepoPath> paths = view.getSelectedPaths();
    final RepositoryProvider repository = view.context.getRepository();
    // comment lines are stripped unless the repository asks git for another clean-up
    final Config config = root.getConfig();
    final boolean strip = config == null || config.getString("commit", null, "cleanup") == null;

    // Set before the background task, so a second execute is refused until finished resets it.
    running = true;
    update();
    LOG.info("commit in " + root.getPath() + (amend ? " (amend)" : "") + (squash ? " (squash)" : "") + ", paths " + paths);
    view.getExecutor().execute(() -> {
      GitException failure = null;
      try {
        // an amend without a message keeps the commit's message
        final String message = text.isEmpty() && amend ? readHeadMessage(root) : text;
        new CommitCommand(repository.getGitExecutable(), root.getPath(), root.getGitDir(), null)
          .commit(message, amend, squash, signOff, bypass, null, paths, strip);
      } catch (GitException e) {
        failure = e;
      }
      final GitException error = failure;
      // finished runs on the UI thread. The refresh follows on the background thread, whether or
      // not the commit failed.
      UiUtil.runAsync(() -> finished(root, text, error), editor);
      repository.refresh();
    });
  }

  private void finished(@NotNull HeadInfo root, @NotNull String text, @Nullable GitException error) {
    running = false;
    if (error != null) {
      LOG.warn("commit failed: " + error.getMessage() + " " + error.getDetails());
      MessageBoxes.showError("commit.failed", "Commit", error.getMessage(), error.getDetails(), true, view.callback);
      update();
      return;
    }
    // Only typed text goes into the history, not HEAD's message reused by an empty amend; empty
    // text is never stored.
    if (!text.isEmpty()) {
      view.historyStore.addEntry(root, text);
    }
    // the stored message goes, so the view shows the default message again
    view.historyStore.setMessage(root, null);
    // Unchecked after success, so the next commit is no amend.
    view.amendCheck.setSelected(false);
    update();
  }

  @NotNull
  private static String readHeadMessage(@NotNull HeadInfo root) throws GitException {
    final String message = RepoCommits.readHeadMessage(root);
    if (message == null) {
      // With no HEAD message the amend fails like any other commit, through the error dialog.
      throw new GitException("There is no commit to amend.");
    }
    return message;
  }

  private static boolean isChecked(@NotNull CheckBox checkBox) {
    // a hidden (disabled) option counts as unchecked
    return checkBox.isEnabled() && checkBox.isSelected();
  }
}
