package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the changes of the selected files in the external diff tool (git difftool). */
public class aWT extends CommandJob {
  public aWT(@NotNull bsb questions, @NotNull aSq repo, @NotNull aSp selection) {
    // -y skips difftool's prompt for each file; -- keeps paths from being read as options.
    super(repo, selection, "External Diff", CommandJob.Needs.PATHS, null, null, new String[] {"difftool", "-y", "--", "{paths}"});
  }
}
