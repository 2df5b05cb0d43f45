package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where clones go by default: the directory of the last clone, else the home directory. */
public final class CloneSettings {
  private static final String PARENT = "clone.parentDirectory";

  /**
   * volatile, so a directory set on one thread is seen by getParent on another.
   */
  private volatile Path parent = Paths.get(System.getProperty("user.home"));
  // keeps the directory across starts, and the clone wizard's choices; null: kept in memory only
  private final @Nullable SettingsStore store;

  public CloneSettings() {
    this(null);
  }

  public CloneSettings(@Nullable SettingsStore store) {
    this.store = store;
    // An empty stored value counts as none, and the home directory stays.
    final String stored = store != null ? store.getString(PARENT) : null;
    if (stored != null && !stored.isEmpty()) {
      parent = Paths.get(stored);
    }
  }

  public @Nullable SettingsStore getStore() {
    return store;
  }

  public @NotNull Path getParent() {
    return parent;
  }

  public void setParent(@NotNull Path parent) {
    this.parent = parent;
    // Without a store the directory lasts only until the program exits.
    if (store != null) {
      store.set(PARENT, parent.toString());
    }
  }
}
