/*
 * canRun checks the preconditions. run confirms with the user and then runs git rebase with an
 * explicit autostash flag. The rebase target is the selected ref's full name, or the selected
 * commit when no ref is selected.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Rebases the current branch onto the selected ref or commit, stashing local changes around it when the repository says so. */
public class RebaseJob extends boZ {
  @Nullable private final bAc<oG> options;

  public RebaseJob(@NotNull aSq repo, @NotNull aSp selection, @Nullable bAc<oG> options) {
    super(repo, selection);
    this.options = options;
    setTitle("Rebase");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    final RefName ref = selection.getRef();
    // Runnable only with a current branch, no operation in progress and a selected revision, and
    // only when the selected ref, if any, is not the current branch.
    return repository.getCurrentBranch() != null && OperationJob.operation(repository) == null && selectedRevision() != null
           && (ref == null || !ref.equals(repository.getCurrentBranch()));
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final RefName ref = selection.getRef();
    final String onto = ref != null ? ref.getFullName() : String.valueOf(selection.getCommit());
    if (!confirm(context, "Rebase", "Rebase " + repository.getCurrentBranch().getShortName() + " onto " + onto + "?")) {
      return;
    }
    // Options given to the constructor take precedence; otherwise the setting comes from the
    // repository's config. The flag is always passed explicitly.
    final boolean autoStash = (options != null ? options.a(repository) : oG.of(repository.getStore().getConfig())).isAutoStash();
    git(context, "Rebase", "rebase", autoStash ? "--autostash" : "--no-autostash", onto);
  }
}
