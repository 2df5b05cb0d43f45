package norterex;

import org.jetbrains.annotations.NotNull;

/** Per-refresh repository settings. */
public final class Settings4 {
  private final UntrackedSetting untracked;

  private Settings4(@NotNull UntrackedSetting untracked) {
    this.untracked = untracked;
  }

  public static @NotNull Settings4 of(@NotNull UntrackedSetting untracked) {
    return new Settings4(untracked);
  }

  public @NotNull UntrackedSetting getUntracked() {
    return untracked;
  }

  public @NotNull RefreshOptions getRefreshOptions() {
    return new RefreshOptions(untracked.getPolicy() == UntrackedPolicy.untrackedMissing);
  }
}
