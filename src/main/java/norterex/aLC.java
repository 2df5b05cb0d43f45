/*
 * Removes the selected paths from the index with git reset -q HEAD, which leaves the working tree
 * as it is.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Unstages the selected files. */
final class aLC extends RepoAction {
  aLC(StatusModel parent) {
    super(parent, "Unstage");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return withPaths(s, "reset", "-q", "HEAD");
  }
}
