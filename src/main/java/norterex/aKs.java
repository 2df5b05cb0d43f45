/*
 * Asks for a message in prepare and keeps it in a field for arguments to turn into git commit -m.
 * Cancelling the prompt gives null, and prepare then returns false.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Commits the staged changes. */
final class aKs extends RepoAction {
  @Nullable private String message;

  aKs(StatusModel parent) {
    super(parent, "Commit");
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    message = ask("Commit message:", "");
    return message != null;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // Without a message the result is an empty list, so git is not run.
    return message != null ? git("commit", "-m", message) : List.of();
  }
}
