/*
 * Runs a plain git stash push for the quick-stash command and holds the static checks the other
 * stash actions share. In every check a GitException is read as "no", or as the newest stash.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stashes the local changes (git stash push); also says which stash a selection means. */
class StashHandler extends GitActionHandler {
  StashHandler(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasChanges(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    context.runGit("Stash", "stash", "push");
  }

  static boolean hasChanges(@NotNull UiContext context) {
    try {
      // Untracked files are excluded, so a tree with only new files counts as unchanged.
      return !context.git("status", "--porcelain", "--untracked-files=no").isBlank();
    } catch (GitException e) {
      return false;
    }
  }

  static boolean hasStashes(@NotNull UiContext context) {
    try {
      return !context.git("stash", "list").isBlank();
    } catch (GitException e) {
      return false;
    }
  }

  // stash@{n} of the selected stash commit, else the newest stash
  static @NotNull String selectedStash(@NotNull UiContext context) {
    final String commit = context.getSelection().getCommit();
    if (commit != null) {
      try {
        // Full hashes, one per line, in stash list order; the line index is the n of stash@{n},
        // e.g. a match on the third line gives stash@{2}.
        final String[] ids = context.git("stash", "list", "--format=%H").split("\n");
        for (int i = 0; i < ids.length; i++) {
          if (ids[i].trim().equals(commit)) {
            return "stash@{" + i + "}";
          }
        }
      } catch (GitException e) {
        // the newest then
      }
    }
    // Reached with no selection, no matching hash, or a failed listing.
    return "stash@{0}";
  }

  // stashes with the message, untracked files too when asked
  void stash(@NotNull UiContext context, @Nullable String message, boolean includeUntracked) {
    // Example: message "wip" with untracked files gives stash push --include-untracked -m wip; a
    // null message leaves out -m.
    final List<String> args = new ArrayList<>(List.of("stash", "push"));
    if (includeUntracked) {
      args.add("--include-untracked");
    }
    if (message != null) {
      args.add("-m");
      args.add(message);
    }
    context.runGit("Stash", args.toArray(new String[0]));
  }
}
