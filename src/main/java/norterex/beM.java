package norterex;

import org.jetbrains.annotations.NotNull;

/** Resets the current branch to the selected commit (hard when `hard`). */
public class beM extends aRL {
  public beM(boolean hard, @NotNull bEY context, @NotNull bsb questions, @NotNull bsc texts, @NotNull aSq repo, @NotNull aSp selection, @NotNull bAc<oG> options) {
    // Only hard, repo and selection shape the job; the other arguments are not kept.
    super(new ResetJob(repo, selection, hard), context);
  }
}
