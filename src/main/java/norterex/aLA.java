/*
 * Reads HEAD's full message, offers it trimmed for editing, and amends HEAD with the new text.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Changes the message of the last commit. */
final class aLA extends RepoAction {
  @Nullable private String message;

  aLA(StatusModel parent) {
    super(parent, "Amend Commit Message");
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    // %B is the raw message body. When read fails, message stays null and prepare refuses.
    final String old = read(s.getRepoDir(), "log", "-1", "--format=%B");
    message = old != null ? ask("New message of the last commit:", old.trim()) : null;
    return message != null;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // --only with no paths leaves staged changes out, so only the message changes.
    return message != null ? git("commit", "--amend", "--only", "-m", message) : List.of();
  }
}
