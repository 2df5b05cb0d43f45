/*
 * Binds a repository once through forRepository and hands out TraversalOptions over it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the options of commit-graph walks over a repository. */
public final class TraversalOptionsFactory {
  private final Repository2 repository;

  private TraversalOptionsFactory(@NotNull Repository2 repository) {
    this.repository = repository;
  }

  public static @NotNull TraversalOptionsFactory forRepository(@NotNull Repository2 repository) {
    return new TraversalOptionsFactory(repository);
  }

  public @NotNull TraversalOptions getTraversalOptions() {
    // Each call makes a new instance, and all of them share this one repository.
    return new TraversalOptions(repository);
  }
}
