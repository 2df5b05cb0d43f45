package norterex;

import org.jetbrains.annotations.NotNull;

/** The repository settings a commit graph is read with. */
public final class SettingsFactory {
  private final boolean bare;

  private SettingsFactory(boolean bare) {
    this.bare = bare;
  }

  public static @NotNull SettingsFactory of(@NotNull Repository2 repository) {
    // Only whether the repository is bare is kept, read once here.
    return new SettingsFactory(repository.isBare());
  }

  public boolean isBare() {
    return bare;
  }
}
