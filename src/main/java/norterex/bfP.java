package norterex;

import org.jetbrains.annotations.NotNull;

/** Drops the selected (else newest) stash. */
public class bfP extends StashJob {
  public bfP(@NotNull aSq repo, @NotNull aSp selection) {
    // Unlike POP in bfY, DROP applies nothing first.
    super(repo, selection, StashJob.Kind.DROP);
  }
}
