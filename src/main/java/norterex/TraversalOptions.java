package norterex;

import org.jetbrains.annotations.NotNull;

/** What a walk over the commit graph reads from. */
public final class TraversalOptions {
  private final Repository2 repository;

  /**
   * Package-private, so outside code gets these through TraversalOptionsFactory.
   */
  TraversalOptions(@NotNull Repository2 repository) {
    this.repository = repository;
  }

  public @NotNull Repository2 getRepository() {
    return repository;
  }
}
