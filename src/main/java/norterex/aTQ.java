package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the current branch track the selected remote branch. */
public class aTQ extends TrackingJob {
  public aTQ(@NotNull aSq repo, @NotNull aSp selection) {
    // true sets the upstream; aTO passes false to remove it.
    super(repo, selection, true);
  }
}
