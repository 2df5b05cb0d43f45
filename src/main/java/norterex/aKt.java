/*
 * Asks for a message in prepare, then builds git commit -a -m with it. The -a option also stages
 * modified and deleted tracked files.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Commits all changes of tracked files, staged or not. */
final class aKt extends RepoAction {
  @Nullable private String message;

  aKt(StatusModel parent) {
    super(parent, "Commit All");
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
    return message != null ? git("commit", "-a", "-m", message) : List.of();
  }
}
