package norterex;

import org.jetbrains.annotations.NotNull;

/** Applies the selected (else newest) stash. */
public class bfM extends StashJob {
  public bfM(@NotNull aSq repo, @NotNull aSp selection, @NotNull bEY context) {
    // Keeps the stash; bfY's POP also drops it, bfP only drops.
    super(repo, selection, StashJob.Kind.APPLY);
  }
}
