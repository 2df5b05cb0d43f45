/*
 * After confirmation, deletes the selected branch with git branch -d.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Deletes the selected branch (only when it is merged). */
final class aLe extends RepoAction {
  aLe(StatusModel parent) {
    super(parent, "Delete Branch");
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    return confirm("Delete branch " + branch(s) + "?");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String b = branch(s);
    // -d makes git refuse to delete a branch that is not merged. Without a branch there is no
    // command.
    return b != null ? git("branch", "-d", b) : null;
  }
}
