package norterex;

import org.jetbrains.annotations.NotNull;

/** Stops the selected (else the current) branch tracking its upstream. */
public class aTO extends TrackingJob {
  public aTO(@NotNull aSq repo, @NotNull aSp selection) {
    // false removes the upstream; aTQ passes true to set one.
    super(repo, selection, false);
  }
}
