package norterex;

import org.jetbrains.annotations.NotNull;

/** Locks the selected file on the Git LFS server, or unlocks it. */
public class aZv extends CommandJob {
  public aZv(@NotNull aSq repo, @NotNull aSp selection, boolean unlock) {
    // Lock and unlock need a reachable LFS server that supports locking.
    super(repo, selection, unlock ? "LFS Unlock" : "LFS Lock", CommandJob.Needs.PATHS, null, null,
          new String[] {"lfs", unlock ? "unlock" : "lock", "{paths}"});
  }
}
