package norterex;

import org.jetbrains.annotations.NotNull;

/** Cleans up a remote: removes its remote branches that are gone on the remote. */
public class bgu extends RemoteJob {
  public bgu(@NotNull aSq repo, @NotNull aSp selection) {
    // Only local remote-tracking branches go; nothing on the remote changes.
    super(repo, selection, RemoteJob.Kind.PRUNE);
  }
}
