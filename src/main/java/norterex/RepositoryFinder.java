package norterex;

import java.nio.file.Path;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/** Tells whether a window shows the repository at a path. */
public final class RepositoryFinder {
  @NotNull private final Predicate<Path> shown;

  public RepositoryFinder(@NotNull Predicate<Path> shown) {
    this.shown = shown;
  }

  public boolean isShown(@NotNull Path root) {
    // Delegates to the predicate given at construction, with the path unchanged.
    return shown.test(root);
  }
}
