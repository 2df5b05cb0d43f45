/*
 * After confirmation, overwrites the selected files in both the index and the working tree with
 * their HEAD versions.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Discards the changes of the selected files, back to HEAD. */
final class aLj extends RepoAction {
  aLj(StatusModel parent) {
    super(parent, "Discard Changes");
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    // The count in the prompt is the number of selected paths, for example 3 file(s).
    return confirm("Discard the changes of " + s.getPaths().size() + " file(s)? This cannot be undone.");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return withPaths(s, "checkout", "HEAD");
  }
}
