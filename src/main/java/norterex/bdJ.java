package norterex;

import org.jetbrains.annotations.NotNull;

/** Pushes the current branch to a remote that is asked for. */
public class bdJ extends CommandJob {
  public bdJ(@NotNull aSq repo, @NotNull aSp selection) {
    // -u makes the chosen remote the upstream; HEAD pushes to a branch of the same name.
    super(repo, selection, "Push To", CommandJob.Needs.REPOSITORY, null, "Push the current branch to the remote:", new String[] {"push", "-u", "{name}", "HEAD"});
  }
}
