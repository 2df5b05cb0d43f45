package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the changes of the selected commit, else of the selected (or all) files of the working tree against HEAD. */
public class ChangesJob extends boZ {
  public ChangesJob(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection);
    setTitle("Show Changes");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    return true;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    if (selection.getCommit() != null) {
      // A selected commit wins over selected files: show prints its diffstat, then its patch.
      new OutputJob(repo, selection, getTitle(), false, "show", "--stat", "-p", "{rev}").run(context, repository);
    }
    else {
      // Working tree against HEAD; "--" keeps the paths from being read as revisions.
      new OutputJob(repo, selection, getTitle(), false, "diff", "HEAD", "--stat", "-p", "--", "{paths}").run(context, repository);
    }
  }
}
