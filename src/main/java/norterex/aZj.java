package norterex;

import org.jetbrains.annotations.NotNull;

/** Stops tracking the selected files; they stay in the working tree. */
public class aZj extends CommandJob {
  public aZj(@NotNull aSq repo, @NotNull aSp selection) {
    // -r allows folders, --cached keeps the files on disk, and -q silences the listing.
    super(repo, selection, "Stop Tracking Files", CommandJob.Needs.PATHS, null, null, new String[] {"rm", "-r", "--cached", "-q", "--", "{paths}"});
  }
}
