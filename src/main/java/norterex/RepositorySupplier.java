package norterex;

import org.jetbrains.annotations.NotNull;

/** Supplies the repository a ref store reads from. */
public interface RepositorySupplier {
  /**
   * Returns the repository the ref store reads from, never null.
   */
  @NotNull Repository2 get();
}
