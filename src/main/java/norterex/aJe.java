/*
 * Pushes the checked-out branch so that it points at the selected commit on the remote. prepare
 * fills remote and branch from git and asks for confirmation; arguments then forms the refspec, so
 * commit abc123 on branch main gives abc123:refs/heads/main.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pushes the current branch up to the selected commit. */
final class aJe extends RepoAction implements aIU {
  @NotNull private String remote = "origin";
  @Nullable private String branch = "";

  aJe(StatusModel parent) {
    super(parent, "Push Up To");
  }

  @Override
  public boolean a(@NotNull ViewMode mode) {
    // Limits the action to the history and refs views.
    return mode == ViewMode.history || mode == ViewMode.refs;
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    remote = remote(s.getRepoDir());
    final String head = read(s.getRepoDir(), "symbolic-ref", "--short", "HEAD");
    // When read gives null, branch becomes null and prepare returns false without asking.
    branch = head != null ? head.trim() : null;
    return branch != null && confirm("Push " + branch + " up to " + s.getCommit() + " to " + remote + "?");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String c = s.getCommit();
    return c != null && branch != null ? git("push", remote, c + ":refs/heads/" + branch) : null;
  }
}
