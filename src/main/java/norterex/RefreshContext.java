package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a refresh job runs against: its scheduler, whether it was forced, and the repository.
 */
public final class RefreshContext {
  private final RefreshScheduler scheduler;
  private final boolean forced;
  private final Repository2 repo;

  /**
   * Holds the values as given; only the repository has a getter.
   */
  public RefreshContext(@NotNull RefreshScheduler scheduler, boolean forced, @NotNull Repository2 repo) {
    this.scheduler = scheduler;
    this.forced = forced;
    this.repo = repo;
  }

  public @NotNull Repository2 getRepo() {
    return repo;
  }
}
