/*
 * Asks for confirmation, then deletes the selected branch with git branch -D.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Deletes the selected branch, merged or not. */
final class aKz extends RepoAction {
  aKz(StatusModel parent) {
    super(parent, "Delete Branch");
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    return confirm("Delete branch " + branch(s) + ", even if it is not merged?");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String b = branch(s);
    // -D deletes the branch whether or not it is merged. Without a branch there is no command.
    return b != null ? git("branch", "-D", b) : null;
  }
}
