package norterex;

import org.jetbrains.annotations.NotNull;

/** A repository's rebase options: whether local changes are stashed around it (rebase.autoStash). */
public final class oG {
  private final boolean autoStash;

  public oG(boolean autoStash) {
    this.autoStash = autoStash;
  }

  public boolean isAutoStash() {
    return autoStash;
  }

  @NotNull
  public static oG of(@NotNull GitConfig config) {
    // An unset rebase.autoStash counts as false.
    return new oG(config.getBoolean("rebase", "autoStash", false));
  }
}
