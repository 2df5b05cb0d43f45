/*
 * After confirmation, drops the selected stash from the list. It is offered only in the stashes
 * view.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Drops the selected stash. */
final class aLx extends RepoAction implements aIU {
  aLx(StatusModel parent) {
    super(parent, "Drop Stash");
  }

  @Override
  public boolean a(@NotNull ViewMode mode) {
    return mode == ViewMode.stashes;
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    // The prompt names the stash by its revision.
    return confirm("Drop stash " + revision(s) + "? This cannot be undone.");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String r = revision(s);
    // Without a revision there is no command.
    return r != null ? git("stash", "drop", r) : null;
  }
}
