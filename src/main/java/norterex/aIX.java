/*
 * Rewords a commit in the history and refs views. prepare makes sure the selection is HEAD and
 * asks for the new message, which is kept in a field that arguments turns into git commit --amend.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Changes the message of the selected commit, when it is the last one. */
final class aIX extends RepoAction implements aIU {
  @Nullable private String message;

  aIX(StatusModel parent) {
    super(parent, "Reword");
  }

  @Override
  public boolean a(@NotNull ViewMode mode) {
    return mode == ViewMode.history || mode == ViewMode.refs;
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    final String head = read(s.getRepoDir(), "rev-parse", "HEAD");
    final String selected = read(s.getRepoDir(), "rev-parse", s.getCommit());
    // Both ids come back as full hashes with a trailing newline, so they are trimmed before
    // comparing.
    if (head == null || selected == null || !head.trim().equals(selected.trim())) {
      ActionDialogs.showError(shell(), text, "Only the last commit (HEAD) can be reworded here.");
      return false;
    }
    final String old = read(s.getRepoDir(), "log", "-1", "--format=%B");
    message = old != null ? ask("New message:", old.trim()) : null;
    return message != null;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // --only keeps any staged changes out of the amended commit, so only the message changes.
    return s.getCommit() == null ? null : message != null ? git("commit", "--amend", "--only", "-m", message) : List.of();
  }
}
