/*
 * Runs git pull for the current branch, either rebasing with an explicit autostash choice or
 * merging without an editor, and only when the branch has a configured remote and no other
 * operation is underway.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pulls the current branch from its upstream: merging (with the fast-forward option) or rebasing. */
public class PullJob extends boZ {
  private final boolean rebase;
  @Nullable private final bAc<oF> mergeOptions;
  @Nullable private final bAc<oG> rebaseOptions;

  public PullJob(@NotNull aSq repo, @NotNull aSp selection, boolean rebase, @Nullable bAc<oF> mergeOptions, @Nullable bAc<oG> rebaseOptions) {
    super(repo, selection);
    this.rebase = rebase;
    this.mergeOptions = mergeOptions;
    this.rebaseOptions = rebaseOptions;
    setTitle(rebase ? "Pull (Rebase)" : "Pull");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    final RefName branch = repository.getCurrentBranch();
    // Example: branch main qualifies only if branch.main.remote is set in the repository config
    // and no operation is in progress.
    return branch != null && OperationJob.operation(repository) == null
           && repository.getStore().getConfig().getString("branch", branch.getShortName(), "remote") != null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    if (rebase) {
      // Options come from the supplied source when one is given, else from the repository config;
      // autostash is passed explicitly either way.
      final boolean autoStash = (rebaseOptions != null ? rebaseOptions.a(repository) : oG.of(repository.getStore().getConfig())).isAutoStash();
      git(context, "Pull", "pull", "--rebase", autoStash ? "--autostash" : "--no-autostash");
    }
    else {
      final oF options = mergeOptions != null ? mergeOptions.a(repository) : oF.of(repository.getStore().getConfig());
      // --no-rebase forces a merge even when pull.rebase is configured, and --no-edit keeps git's
      // merge message without opening an editor.
      git(context, "Pull", "pull", "--no-rebase", "--no-edit", options.getArgument());
    }
  }
}
