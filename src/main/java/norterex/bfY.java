package norterex;

import org.jetbrains.annotations.NotNull;

/** Applies and drops the selected (else newest) stash. */
public class bfY extends StashJob {
  public bfY(@NotNull aSq repo, @NotNull aSp selection) {
    // POP does what bfM (APPLY) and then bfP (DROP) do.
    super(repo, selection, StashJob.Kind.POP);
  }
}
