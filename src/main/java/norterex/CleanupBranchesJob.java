/*
 * Reads the branches merged into HEAD from git's output, drops blank lines and the current branch,
 * and deletes the rest with a single git branch -d call once the user confirms. A git failure
 * shows its message and ends the run.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/** Deletes the local branches that are merged into the current one, after a confirmation that lists them. */
public class CleanupBranchesJob extends boZ {
  public CleanupBranchesJob(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection);
    setTitle("Clean Up Branches");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    // run reads the current branch's short name, so without a current branch the job is not
    // offered.
    return repository.getCurrentBranch() != null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final List<String> merged = new ArrayList<>();
    try {
      for (String line : gitOutput("branch", "--merged", "HEAD", "--format=%(refname:short)").split("\n")) {
        final String name = line.trim();
        // The format prints bare short names one per line; e.g. with main checked out and output
        // "main" and "feature", only feature is kept.
        if (!name.isEmpty() && !name.equals(repository.getCurrentBranch().getShortName())) {
          merged.add(name);
        }
      }
    }
    catch (GitException e) {
      context.showError("Clean Up Branches", String.valueOf(e.getMessage()));
      return;
    }
    if (merged.isEmpty()) {
      context.showInfo("Clean Up Branches", "No other local branch is merged into the current one.");
      return;
    }
    if (confirm(context, "Clean Up Branches", "Delete the merged branches " + String.join(", ", merged) + "?")) {
      git(context, "Clean Up Branches", args("branch", args("-d", merged)));
    }
  }
}
