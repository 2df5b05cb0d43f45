/*
 * Toggles assume-unchanged or skip-worktree for the selected paths. It reads the current flags
 * with git ls-files -v, then runs a single git update-index that sets or clears the flag for all
 * the paths.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

/** Switches a flag of the selected files' index entries (assume-unchanged or skip-worktree) on, or off when all have it. */
public class IndexFlagJob extends boZ {
  private final boolean skipWorktree;

  public IndexFlagJob(@NotNull aSq repo, @NotNull aSp selection, boolean skipWorktree) {
    super(repo, selection);
    this.skipWorktree = skipWorktree;
    setTitle(skipWorktree ? "Skip Worktree" : "Assume Unchanged");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    return !selection.getPaths().isEmpty();
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final List<String> paths = selection.getPaths();
    boolean allSet = true;
    try {
      for (String line : gitOutput(args("ls-files", args("-v", args("--", paths))).toArray(new String[0])).split("\n")) {
        // Lines too short to hold a tag and a path, such as the empty line after the final
        // newline, are skipped.
        if (line.length() < 2) {
          continue;
        }
        final char tag = line.charAt(0);
        // In ls-files -v output a lowercase tag means assume-unchanged and S means skip-worktree,
        // so "h a.txt" counts as set for assume-unchanged.
        final boolean set = skipWorktree ? tag == 'S' || tag == 's' : Character.isLowerCase(tag);
        allSet &= set;
      }
    }
    catch (GitException e) {
      context.showError("File State", String.valueOf(e.getMessage()));
      return;
    }
    // One unset path turns the flag on for all of them: "H a" and "h b" give --assume-unchanged.
    // Only when every listed line has the flag does the --no- form follow, and with no listed
    // lines allSet stays true.
    final String flag = (allSet ? "--no-" : "--") + (skipWorktree ? "skip-worktree" : "assume-unchanged");
    git(context, "File State", args("update-index", args(flag, args("--", paths))));
  }
}
