package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A window that shows the background SVN clones of the repositories it handles, and the tasks that end them. */
public interface SvnCloneHandler {
  @NotNull Callback getCallback();

  /**
   * True when this window shows the clones of repository.
   */
  boolean handles(@NotNull ViewHost repository);

  @NotNull RepositoryData getRepositoryData();

  @NotNull Extra getExtra();

  /** The running clones of the repositories this handler handles, sorted by path; empty when none runs. */
  void setActiveClones(@NotNull List<SvnCloneJob> clones);
}
