/*
 * Applies the selected stash with git stash apply, which keeps the stash in the list. It is
 * offered only in the stashes view.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Applies the selected stash. */
final class aLu extends RepoAction implements aIU {
  aLu(StatusModel parent) {
    super(parent, "Apply Stash");
  }

  @Override
  public boolean a(@NotNull ViewMode mode) {
    return mode == ViewMode.stashes;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String r = revision(s);
    return r != null ? git("stash", "apply", r) : null;
  }
}
