package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository options a refresh opens repositories with.
 */
public final class Settings {
  private final RepositoryOptions options;

  public Settings(@NotNull RepositoryOptions options) {
    this.options = options;
  }

  public @NotNull RepositoryOptions getOptions() {
    return options;
  }
}
