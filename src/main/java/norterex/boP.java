/*
 * Pushes the selected commit to the current branch's upstream. canRun requires a current branch, a
 * selected commit and a branch.<name>.remote setting. run then builds git push <remote>
 * <commit>:<target> in the background, where the target is branch.<name>.merge, or
 * refs/heads/<name> when that is unset.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Pushes the current branch up to the selected commit: the commit becomes the upstream branch's tip. */
public class boP extends aRL {
  public boP(@NotNull bil javaApp, @NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    super(new PushUpTo(repo, selection), context);
  }

  static final class PushUpTo extends boZ {
    PushUpTo(@NotNull aSq repo, @NotNull aSp selection) {
      super(repo, selection);
      setTitle("Push Up To");
    }

    @Override
    protected boolean canRun(@NotNull HeadInfo repository) {
      final RefName branch = repository.getCurrentBranch();
      // perform calls run only after this returns true, so run can dereference getCurrentBranch
      // without a null test.
      return branch != null && selection.getCommit() != null
             && repository.getStore().getConfig().getString("branch", branch.getShortName(), "remote") != null;
    }

    @Override
    protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
      final String branch = repository.getCurrentBranch().getShortName();
      final GitConfig config = repository.getStore().getConfig();
      final String remote = config.getString("branch", branch, "remote");
      final String merge = config.getString("branch", branch, "merge");
      final String commit = String.valueOf(selection.getCommit());
      // Example: on branch dev with remote origin, merge refs/heads/main and commit abc123, this
      // runs push origin abc123:refs/heads/main.
      git(context, "Push Up To", "push", String.valueOf(remote), commit + ":" + (merge != null ? merge : "refs/heads/" + branch));
    }
  }
}
