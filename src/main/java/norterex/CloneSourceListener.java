package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Told what the source of a clone turned out to be; called from a background thread. */
public interface CloneSourceListener {
  /**
   * Calls come from a background thread, so an implementation moves to the UI thread before
   * touching widgets.
   */
  void onGitRepository(@NotNull GitRepositoryInfo model, @NotNull RemoteRefParser parser);

  void onSvnRepository(@NotNull SvnRepositoryInfo repository);

  /** A repository on this machine at path; repoList: its branches. */
  void onLocalRepository(@NotNull Path path, @NotNull List repoList);
}
