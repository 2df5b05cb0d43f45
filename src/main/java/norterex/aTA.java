package norterex;

import org.jetbrains.annotations.NotNull;

/** Deletes the selected branch (only when it is merged). */
public class aTA extends CommandJob {
  public aTA(@NotNull aPq extensions, @NotNull aSq repo, @NotNull aSp selection) {
    // -d makes Git refuse a branch that is not merged. {branch} is the selected branch.
    super(repo, selection, "Delete Branch", CommandJob.Needs.BRANCH, "Delete the branch {branch}?", null, new String[] {"branch", "-d", "{branch}"});
  }
}
