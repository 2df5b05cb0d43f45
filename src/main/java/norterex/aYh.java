package norterex;

import org.jetbrains.annotations.NotNull;

/** Pulls the current branch from its upstream with rebase. */
public class aYh extends UpstreamJob {
  public aYh(@NotNull aSq repo, @NotNull aSp selection, boolean confirm) {
    // true selects pull with rebase; aXR passes false for the merge.
    super(repo, selection, true);
  }
}
