/*
 * Builds one git diff command from the selection and the chosen mode and runs it through OutputJob
 * under the title Compare. canRun checks that the selection holds what the mode needs: exactly two
 * commits, at least one path, or a commit.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/** Shows a diff for the selection: the selected commit against the working tree or its parent, two selected commits, or the selected files against HEAD. */
public class CompareJob extends boZ {
  public enum Mode { WORKING_TREE, PARENT, TWO_COMMITS, FILES }

  @NotNull private final Mode mode;
  private final boolean ignoreWhitespace;

  public CompareJob(@NotNull aSq repo, @NotNull aSp selection, @NotNull Mode mode, boolean ignoreWhitespace) {
    super(repo, selection);
    this.mode = mode;
    this.ignoreWhitespace = ignoreWhitespace;
    // FILES falls through to the last branch, so its title is "Compare with HEAD".
    setTitle(mode == Mode.WORKING_TREE ? "Compare with Working Tree" : mode == Mode.PARENT ? "Compare with Parent" : mode == Mode.TWO_COMMITS ? "Compare Commits" : "Compare with HEAD");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    switch (mode) {
      case TWO_COMMITS:
        return selection.getCommits().size() == 2;
      case FILES:
        return !selection.getPaths().isEmpty();
      default:
        // The default case covers both WORKING_TREE and PARENT, which each need one selected
        // commit.
        return selection.getCommit() != null;
    }
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    new OutputJob(repo, selection, "Compare", false, arguments(selection, mode, ignoreWhitespace)).run(context, repository);
  }

  @NotNull
  private static String[] arguments(@NotNull aSp selection, @NotNull Mode mode, boolean ignoreWhitespace) {
    final List<String> args = new ArrayList<>();
    args.add("diff");
    args.add("--stat");
    args.add("-p");
    if (ignoreWhitespace) {
      args.add("-w");
    }
    switch (mode) {
      case WORKING_TREE:
        args.add(String.valueOf(selection.getCommit()));
        break;
      case PARENT:
        // Git's rev^! form names the commit without its parents, so the diff shows only that
        // commit's own change.
        args.add(selection.getCommit() + "^!");
        break;
      case TWO_COMMITS:
        // Math.min keeps subList in range if fewer than two commits are selected; canRun already
        // requires exactly two.
        args.addAll(selection.getCommits().subList(0, Math.min(2, selection.getCommits().size())));
        break;
      default:
        args.add("HEAD");
        // The "--" makes git read the selected paths as paths and not as revisions.
        args.add("--");
        args.addAll(selection.getPaths());
    }
    return args.toArray(new String[0]);
  }
}
