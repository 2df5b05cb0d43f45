package norterex;

import org.jetbrains.annotations.NotNull;

/** The hosted repository a remote location names, where commit statuses are read. */
public final class RepoLocator {
  @NotNull private final RepoLocation location;

  private RepoLocator(@NotNull RepoLocation location) {
    this.location = location;
  }

  @NotNull
  public static RepoLocator of(@NotNull RepoLocation location) {
    return new RepoLocator(location);
  }

  // owner/name from the location's path
  @NotNull
  public RepositoryId getRepositoryId() {
    // Expects repositoryOf to find an id for every location this locator is made from.
    return Preconditions.notNull(ProviderAccount.repositoryOf(location));
  }
}
