/*
 * Adds the selected paths to the index with git add.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stages the selected files. */
final class aLs extends RepoAction {
  aLs(StatusModel parent) {
    super(parent, "Stage");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return withPaths(s, "add");
  }
}
