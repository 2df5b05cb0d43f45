/*
 * Checks out the revision of the selection, and returns no command when there is none.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Checks out the selected branch or commit. */
final class aKx extends RepoAction {
  aKx(StatusModel parent) {
    super(parent, "Checkout");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String r = revision(s);
    return r != null ? git("checkout", r) : null;
  }
}
