/*
 * Checks out the branch that branch(s) takes from the selection; with no branch, arguments returns
 * null instead of a command.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Checks out the selected branch. */
final class aKa extends RepoAction {
  aKa(StatusModel parent) {
    super(parent, "Checkout");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String b = branch(s);
    return b != null ? git("checkout", b) : null;
  }
}
