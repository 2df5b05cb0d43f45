/*
 * Commits what is staged as a fixup of the selected commit, only in the history and refs views.
 * With no commit selected, arguments returns null; commit abc gives git commit --fixup=abc.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Commits the staged changes as a fixup of the selected commit. */
final class aJy extends RepoAction implements aIU {
  aJy(StatusModel parent) {
    super(parent, "Commit as Fixup");
  }

  @Override
  public boolean a(@NotNull ViewMode mode) {
    return mode == ViewMode.history || mode == ViewMode.refs;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String c = s.getCommit();
    return c != null ? git("commit", "--fixup=" + c) : null;
  }
}
