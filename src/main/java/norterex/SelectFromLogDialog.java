package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** "Select from Log" of the commit view: the log from the commit chosen in the window (else HEAD). */
public final class SelectFromLogDialog extends LogSelectionDialog {
  public SelectFromLogDialog(@NotNull HeadInfo root, @NotNull GitRepository repository, @NotNull CommitSource commit, @Nullable RefSource ref,
                             @NotNull ActionContext2 context, @NotNull Callback callback) {
    super(root.getPath(), repository.repo, startOf(commit), context.getSelection(), callback);
  }

  @Nullable
  private static String startOf(@NotNull CommitSource commit) {
    // Without a commit id the dialog gets null and starts from HEAD.
    final org.eclipse.jgit.lib.ObjectId id = commit.getCommitId();
    // name() gives the id as a hex string.
    return id != null ? id.name() : null;
  }
}
