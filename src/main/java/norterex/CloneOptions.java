package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Defaults of the clone wizard: the directory new clones go below, remembered from the last clone. */
public final class CloneOptions {
  @NotNull private final CloneSettings settings;

  public CloneOptions(@NotNull CloneSettings settings) {
    this.settings = settings;
  }

  @NotNull
  public Path getParentDirectory() {
    // The home directory unless a clone was remembered, as set in CloneSettings.
    return settings.getParent();
  }

  /** Remembers the directory that target lies in for the next clone. */
  public void rememberTarget(@NotNull Path target) {
    // Made absolute first, so a relative target such as "repo" still has a parent. A root path has
    // none and nothing is remembered.
    final Path parent = target.toAbsolutePath().getParent();
    if (parent != null) {
      settings.setParent(parent);
    }
  }
}
