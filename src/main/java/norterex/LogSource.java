package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads the details of the graph's commits from the repository, kept while the same graph is shown. */
class LogSource {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.log.source");
  private final Repository2 repository;
  /**
   * A cache per commit. It is emptied only when the shown graph changes, so until then it grows
   * with every commit read.
   */
  private final Map<IdSource, CommitDetails> details = new HashMap<>();
  @Nullable
  private ObjectLookup filter;

  LogSource(@NotNull Repository2 repository) {
    this.repository = repository;
  }

  // the graph now shown; a new one drops the details read for the old one
  void setFilter(@Nullable ObjectLookup filter) {
    // Compared by identity: setting the same graph again keeps the cache.
    if (filter != this.filter) {
      details.clear();
    }
    this.filter = filter;
  }

  @Nullable
  ObjectLookup getFilter() {
    return filter;
  }

  // the commit's details, null when it can't be read
  @Nullable
  CommitDetails getDetails(@NotNull IdSource commit) {
    CommitDetails result = details.get(commit);
    if (result == null) {
      try {
        result = repository.getCommitDetails(commit);
        // Only reads that do not throw are cached. After a GitException the next call tries the
        // repository again.
        details.put(commit, result);
      } catch (GitException e) {
        LOG.debug("Can't read commit " + commit + ": " + e.getMessage());
      }
    }
    return result;
  }
}
