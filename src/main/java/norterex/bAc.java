package norterex;

import org.jetbrains.annotations.NotNull;

/** A value read for a repository each time it is asked for. */
@FunctionalInterface
public interface bAc<T> {
  /**
   * Takes the repository as an argument, so one instance serves any repository.
   */
  T a(@NotNull HeadInfo repository);
}
