package norterex;

import java.util.concurrent.Executor;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Arrow-Up in the empty message of the commit view, or choosing Amend while it is empty, takes the last
 * commit's message for amending it. A warning (shown while {@code commit.amendWarning} of the warning store
 * is true) asks first when the last commit is a merge. (The window's RepoContext is not needed for it.)
 */
final class CommitViewOptionHandler implements CommitOptionHandler {
  /**
   * Read with true as default, so the warning shows until it is set to false.
   */
  static final String WARNING_KEY = "commit.amendWarning";

  private final CommitView view;
  private final SettingsStore warningStore;
  private final Executor executor;
  private final Shell shell;
  private final Callback callback;
  @Nullable private CheckBox amendCheck;

  CommitViewOptionHandler(@NotNull CommitView view, @NotNull SettingsStore warningStore, @NotNull Executor executor, @Nullable RepoContext repoContext,
                          @NotNull Shell shell, @NotNull Callback callback) {
    this.view = view;
    this.warningStore = warningStore;
    this.executor = executor;
    this.shell = shell;
    this.callback = callback;
  }

  @Override
  public void setAmendCheck(@NotNull CheckBox amendCheck) {
    this.amendCheck = amendCheck;
    // Fires on every selection change but loads only when amend is turned on with an empty
    // message; amend is already checked, hence false.
    amendCheck.addSelectionListener(event -> {
      if (amendCheck.isSelected() && isMessageEmpty()) {
        loadLastMessage(false);
      }
    });
  }

  @Override
  public void handle() {
    // Arrow-Up does nothing unless amend is available, a repository is open and the message is
    // empty.
    if (amendCheck == null || !amendCheck.isEnabled() || view.root == null || !isMessageEmpty()) {
      return;
    }
    loadLastMessage(true);
  }

  private boolean isMessageEmpty() {
    // A message of only whitespace counts as empty.
    return StringUtil.isEmpty(StringUtil.trimToNull(view.message));
  }

  // reads HEAD's message in the background, then selects amend and puts the message into the editor
  private void loadLastMessage(boolean selectAmend) {
    final HeadInfo root = view.root;
    if (root == null) {
      return;
    }
    executor.execute(() -> {
      String message;
      boolean merge;
      try {
        message = RepoCommits.readHeadMessage(root);
        merge = RepoCommits.isHeadMerge(root);
      } catch (GitException e) {
        // A failed read is treated as no message, so apply does nothing.
        message = null;
        merge = false;
      }
      final String lastMessage = message;
      final boolean isMerge = merge;
      UiUtil.runAsync(() -> apply(root, lastMessage, isMerge, selectAmend), shell);
    });
  }

  private void apply(@NotNull HeadInfo root, @Nullable String lastMessage, boolean merge, boolean selectAmend) {
    // Checked again on the UI thread: the repository may have changed or text been typed
    // meanwhile; then the result is dropped.
    if (lastMessage == null || root != view.root || !isMessageEmpty() || amendCheck == null) {
      return;
    }
    if (merge && warningStore.getBoolean(WARNING_KEY, true)
        && !MessageBoxes.ask("commit.amendMerge", "Amend", "The last commit is a merge commit.", "Amending it keeps its parents. Continue?",
                             "Amend", false, callback)) {
      // Declining also unchecks an amend the user checked.
      amendCheck.setSelected(false);
      return;
    }
    if (selectAmend) {
      amendCheck.setSelected(true);
    }
    final Control control = view.getEditorControl();
    if (control instanceof StyledText && !control.isDisposed()) {
      final StyledText text = (StyledText)control;
      // Trailing line breaks are cut, e.g. "Fix bug\n\n" becomes "Fix bug".
      text.setText(StringUtil.normalize(lastMessage).replaceAll("\n+$", ""));
      // The first line is selected, so typing replaces the subject.
      text.setSelection(0, text.getLine(0).length());
    }
  }
}
