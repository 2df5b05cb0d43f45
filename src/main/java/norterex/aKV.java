/*
 * Runs a plain git push; arguments is null when no ref is selected.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pushes the current branch to its upstream. */
final class aKV extends RepoAction {
  aKV(StatusModel parent) {
    super(parent, "Push");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return s.getRef() != null ? git("push") : null;
  }
}
