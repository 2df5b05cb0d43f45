/*
 * Stashes the local changes with git stash push, adding a message when one was entered.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stashes the local changes. */
final class aLt extends RepoAction {
  @Nullable private String message;

  aLt(StatusModel parent) {
    super(parent, "Stash");
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    // Cancelling gives null and still goes on, since prepare returns true. The stash is then made
    // without -m.
    message = ask("Stash message (optional):", "");
    return true;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return message != null ? git("stash", "push", "-m", message) : git("stash", "push");
  }
}
