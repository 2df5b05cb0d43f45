package norterex;

import org.jetbrains.annotations.NotNull;

/** Resets the current branch hard to its upstream, after a confirmation. */
public class aXY extends UpstreamJob {
  public aXY(@NotNull aSq repo, @NotNull aSp selection, @NotNull aYc editor) {
    // The upstream is that of the branch checked out when the job runs.
    super(repo, selection, false);
  }
}
