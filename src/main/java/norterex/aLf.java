/*
 * Merges the selected branch into the current branch without opening an editor.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Merges the selected branch into the current branch. */
final class aLf extends RepoAction {
  aLf(StatusModel parent) {
    super(parent, "Merge");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String b = branch(s);
    // --no-edit accepts the default merge message.
    return b != null ? git("merge", "--no-edit", b) : null;
  }
}
