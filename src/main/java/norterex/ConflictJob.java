/*
 * Builds a path list, either from git's unmerged files or from the selection, and then stages
 * those paths with git add to mark them resolved. When a side is taken, git checkout --ours or
 * --theirs runs first. canRun allows the job only while an operation is in progress, and jobs for
 * selected files also need at least one selected path.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Solves conflicts by taking our or their side, or marks them resolved: of all conflicting files, or of the selected ones. */
public class ConflictJob extends boZ {
  public enum Side { OURS, THEIRS, RESOLVED }

  @NotNull private final Side side;
  private final boolean allFiles;

  public ConflictJob(@NotNull aSq repo, @NotNull aSp selection, @NotNull Side side, boolean allFiles) {
    super(repo, selection);
    this.side = side;
    this.allFiles = allFiles;
    setTitle(side == Side.OURS ? "Take Ours" : side == Side.THEIRS ? "Take Theirs" : "Mark Resolved");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    return OperationJob.operation(repository) != null && (allFiles || !selection.getPaths().isEmpty());
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final List<String> paths = new ArrayList<>();
    if (allFiles) {
      try {
        // --diff-filter=U lists only unmerged paths; blank lines are skipped and each name is
        // trimmed.
        for (String line : gitOutput("diff", "--name-only", "--diff-filter=U").split("\n")) {
          if (!line.isBlank()) {
            paths.add(line.trim());
          }
        }
      }
      catch (GitException e) {
        // If the listing fails, the error is shown and no git command runs.
        context.showError("Conflicts", String.valueOf(e.getMessage()));
        return;
      }
    }
    else {
      paths.addAll(selection.getPaths());
    }
    if (paths.isEmpty()) {
      context.showInfo("Conflicts", "There are no conflicting files.");
      return;
    }
    // The "--" keeps paths that start with a dash from being read as options; this add is used for
    // all three sides.
    final List<String> add = args("add", args("--", paths));
    if (side == Side.RESOLVED) {
      git(context, "Mark Resolved", add);
      return;
    }
    // Checkout writes the chosen side into the working tree, and the add that follows it in the
    // same git call stages the result, which marks the path resolved.
    final List<String> checkout = new ArrayList<>(Arrays.asList("checkout", side == Side.OURS ? "--ours" : "--theirs", "--"));
    checkout.addAll(paths);
    git(context, side == Side.OURS ? "Take Ours" : "Take Theirs", checkout, add);
  }
}
