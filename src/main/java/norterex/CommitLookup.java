package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads commit details from the repository, caching each commit once.
 */
public final class CommitLookup {
  private final Repository2 repository;
  /**
   * Has no size limit and no locking; every commit read stays in the cache for the lookup's
   * lifetime.
   */
  private final Map<IdSource, CommitDetails> cache = new HashMap<>();

  public CommitLookup(@NotNull NodeCacheState settings, @NotNull Repository2 repository, @NotNull SourceMode sourceMode) {
    this.repository = repository;
  }

  // null when id is no commit of the repository
  public @Nullable CommitDetails get(@Nullable IdSource id) {
    if (id == null) {
      return null;
    }
    CommitDetails details = cache.get(id);
    if (details == null) {
      // Each miss opens its own RevWalk and closes it once the details are copied out.
      try (RevWalk walk = new RevWalk(repository.repo)) {
        details = new CommitDetails(walk.parseCommit(ObjectIds.toObjectId(id)));
      } catch (IOException | IllegalArgumentException e) {
        return null;
      }
      cache.put(id, details);
    }
    return details;
  }

  // like get, for a commit that must exist
  public @NotNull CommitDetails info(@NotNull IdSource id) {
    // Throws when the id isn't a commit of the repository.
    return Preconditions.checkNotNull(get(id));
  }
}
