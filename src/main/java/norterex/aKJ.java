/*
 * Merges the revision from revision(s) into the current branch with --no-edit, so git keeps its
 * generated merge message. Through a, the action is limited to the history and refs views.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Merges the selected commit into the current branch. */
final class aKJ extends RepoAction implements aIU {
  aKJ(StatusModel parent) {
    super(parent, "Merge");
  }

  @Override
  public boolean a(@NotNull ViewMode mode) {
    return mode == ViewMode.history || mode == ViewMode.refs;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String r = revision(s);
    return r != null ? git("merge", "--no-edit", r) : null;
  }
}
