/*
 * Runs git rebase onto the selected revision. It is offered only in the history and refs views.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Rebases the current branch onto the selected commit. */
final class aLa extends RepoAction implements aIU {
  aLa(StatusModel parent) {
    super(parent, "Rebase");
  }

  @Override
  public boolean a(@NotNull ViewMode mode) {
    return mode == ViewMode.history || mode == ViewMode.refs;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String r = revision(s);
    // Without a revision there is no command.
    return r != null ? git("rebase", r) : null;
  }
}
