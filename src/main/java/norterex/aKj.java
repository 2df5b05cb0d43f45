/*
 * Writes the repository folder, view mode, commit, ref and paths of the selection to the debug
 * logger, or a note when there is no selection.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Debug: writes the current selection to the log. */
final class aKj extends RepoAction {
  aKj(StatusModel parent) {
    super(parent, "Log Selection");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // Always an empty list, whatever is selected; perform logs without running git.
    return List.of();
  }

  private static final AppLogger LOG = LogFactory.getLogger("norterex.debug");

  @Override
  protected void perform() {
    final aJm s = selection();
    LOG.info(s == null ? "no repository" : "selection: repo=" + s.getRepoDir() + " mode=" + s.a() + " commit=" + s.getCommit()
                                           + " ref=" + s.getRef() + " paths=" + s.getPaths());
  }
}
