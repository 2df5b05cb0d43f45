/*
 * Offers two cherry-pick triggers that share MODES, the history, refs and stashes views. a builds
 * a RepoAction that runs either a CherryPickFilesCommand for the selected files of one commit or a
 * CherryPickCommand for one or more commits, both refreshed through refresher(). b builds a
 * GitAction that runs cherry-pick --no-commit on the selected commit.
 */
package norterex;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Cherry-picks the selected commit: committed (a) or only applied to the working tree and index (b). */
public final class aKc {
  private static final Set<ViewMode> MODES = Set.of(ViewMode.history, ViewMode.refs, ViewMode.stashes);

  private aKc() {
  }

  /** With files of the commit selected, only those (CherryPickFilesCommand), else the commits (CherryPickCommand). */
  @NotNull
  public static Trigger a(@NotNull StatusModel model) {
    return new RepoAction(model, "Cherry-Pick") {
      @Override
      @Nullable
      List<String> arguments(@NotNull aJm s) {
        // Usable only with a commit selected, in one of MODES, and with an active repository view,
        // because perform reads model.getActive().
        return s.getCommit() != null && MODES.contains(s.a()) && model.getActive() != null ? List.of() : null;
      }

      @Override
      protected void perform() {
        final aJm s = selection();
        if (s != null && arguments(s) != null) {
          final ViewHost host = ViewHost.of(s.getRepoDir());
          // the rows selected in the history, else the one commit
          final List<String> rows = s.a() == ViewMode.history ? model.getActive().history.getSelectedCommits() : List.of();
          // The history rows are used only if they include the selected commit; rows [a, b] with
          // commit c give [c], while rows [a, c] with commit c give [a, c].
          final List<String> commits = rows.contains(s.getCommit()) ? rows : List.of(s.getCommit());
          final SettingsStore store = com.miratra.norterex.AppContext.getInstance().getViewConfig().getGlobalSettings();
          // An empty file selection picks CherryPickCommand; with files selected, only those paths
          // of the selected commit are picked.
          run(s.getPaths().isEmpty()
              ? new CherryPickCommand(host, commits.stream().map(ObjectIds::parse).collect(Collectors.toList()), true, true, RepoPath.ROOT, null, null, new CommandSettings(store),
                                      CommandOptions.DEFAULT, refresher(), store, RepoAction::shell)
              : new CherryPickFilesCommand(host, ObjectIds.parse(s.getCommit()), s.getPaths().stream().map(RepoPath::of).collect(Collectors.toList()),
                                           refresher()));
        }
      }
    };
  }

  @NotNull
  public static Trigger b(@NotNull StatusModel model) {
    return new GitAction(model, "Cherry-Pick without Commit", null, MODES,
                         s -> s.getCommit() != null ? RepoAction.git("cherry-pick", "--no-commit", s.getCommit()) : null);
  }
}
