package norterex;

import org.jetbrains.annotations.Nullable;

/** The update check of the running program: whether it is offered, and the newest version found. */
public final class Hf {
  /** Whether this build offers update checks (setting updateCheck.enabled, default true). */
  public static final boolean a_2 = Settings2.a("updateCheck.enabled", true);

  /**
   * Volatile so a value set on one thread is seen at once by readers on others; null until set.
   */
  @Nullable private volatile String newestVersion;

  @Nullable
  public String getNewestVersion() {
    return newestVersion;
  }

  void setNewestVersion(@Nullable String version) {
    newestVersion = version;
  }
}
