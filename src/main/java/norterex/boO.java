package norterex;

import org.jetbrains.annotations.NotNull;

/** Rewords the last commit: replaces its message by one asked for. */
public class boO extends aRL {
  public boO(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection, @NotNull boi parentWindow) {
    // Same command as bfb: --only keeps staged changes out, so only the message changes.
    super(new CommandJob(repo, selection, "Reword", CommandJob.Needs.REPOSITORY, null, "New message of the last commit:", new String[] {"commit", "--amend", "--only", "-m", "{name}"}), context);
  }
}
