package norterex;

import org.jetbrains.annotations.NotNull;

/** Resets the current branch to the selected commit (hard when `hard`). */
public class beH extends ResetJob {
  public beH(boolean hard, @NotNull aSq repo, @NotNull aSp selection) {
    // Argument order differs: `hard` comes first here, last for ResetJob.
    super(repo, selection, hard);
  }
}
