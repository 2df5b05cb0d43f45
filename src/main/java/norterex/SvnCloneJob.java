package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The background part of an SVN clone: fetches the revisions before the cloned HEAD revision, then has the
 * manager start the join. It goes on where it stopped, as the repository's clone state says.
 */
public final class SvnCloneJob implements Runnable {
  private static final Logger2 log = LogFactory.getLogger("norterex.svn.detachedFetch");

  @NotNull private final ViewHost repository;
  @NotNull private final RepoPath cloneOptions;
  @NotNull private final RepositoryStore repoStore;
  @NotNull private final SvnCloneManager manager;
  private final CancelFlag cancel = new DeferredCancelFlag();
  /**
   * Volatile because the fetch thread writes these and getStatusText reads them from other
   * threads.
   */
  private volatile long done;
  private volatile long total;
  @NotNull private volatile String text = "";

  SvnCloneJob(@NotNull ViewHost repository, @NotNull RepoPath cloneOptions, @NotNull RepositoryStore repoStore, @NotNull SvnCloneManager manager) {
    this.repository = repository;
    this.cloneOptions = cloneOptions;
    this.repoStore = repoStore;
    this.manager = manager;
  }

  @Override
  public void run() {
    // Marked active before the fetch. Both the normal path and the error path clear the mark
    // before removeClone.
    manager.setActive(this, true);
    try {
      final boolean complete = repoStore.fetch(getPath(), new ProgressDisplay() {
        @Override
        public void setText(@NotNull String value) {
          text = value;
          manager.requestRefresh(SvnCloneJob.this);
        }

        @Override
        public void setProgress(long value, long of) {
          done = value;
          total = of;
          manager.requestRefresh(SvnCloneJob.this);
        }
      }, cancel);
      manager.setActive(this, false);
      // The join starts only after a complete fetch that was not cancelled. Otherwise the clone
      // state lets a later run resume.
      if (complete && !cancel.isCancelled()) {
        manager.startDetachedJoin(this);
      }
    }
    catch (GitException e) {
      log.warn("Fetching the SVN revisions of " + getPath() + " failed", e);
      manager.setActive(this, false);
      manager.reportCloneError(this, e);
    }
    finally {
      // Runs in every case, including failure, cancellation and unexpected runtime exceptions.
      manager.removeClone(this);
    }
  }

  public void cancel() {
    cancel.setCancelled(true);
  }

  @NotNull
  public Path getPath() {
    return repository.getRootPath();
  }

  @NotNull
  public ViewHost getRepository() {
    return repository;
  }

  @NotNull
  public RepoPath getCloneOptions() {
    return cloneOptions;
  }

  /** What the job does now, with its progress, e.g. "Fetching SVN revision 3 of 10 (20%)". */
  @NotNull
  public String getStatusText() {
    // done and total are read separately and may come from different updates. 3 of 12 gives
    // "(25%)", rounded down. With a total of 0 the text stands alone.
    return total > 0 ? text + " (" + done * 100 / total + "%)" : text;
  }
}
