/*
 * Wraps a repository and reads its HEAD commit again on each headId call, turning the IdSource the
 * repository reports into a CommitId, or null when it reports none.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves the HEAD commit of a repository.
 */
class HeadResolver {
  private final Repository2 repo;

  private HeadResolver(Repository2 repo) {
    this.repo = repo;
  }

  @Nullable
  static HeadResolver of(Repository2 repo) {
    return new HeadResolver(repo);
  }

  @Nullable
  CommitId headId() {
    final IdSource id = repo.getHeadId();
    return id != null ? CommitStore.idOf(id) : null;
  }
}
