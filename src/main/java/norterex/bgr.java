package norterex;

import org.jetbrains.annotations.NotNull;

/** Removes the remote of the selected remote branch. */
public class bgr extends RemoteJob {
  public bgr(@NotNull aSq repo, @NotNull aSp selection) {
    // Removing a remote also deletes its remote-tracking branches and its config.
    super(repo, selection, RemoteJob.Kind.REMOVE);
  }
}
