/*
 * Static registry that register fills and the updater code reads; volatile fields make a
 * registration visible to other threads.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Remembers which class runs a pending update in a separate process.
public final class UpdaterSetup {
  private static volatile String updaterClassName;
  private static volatile AppLogger log;

  private UpdaterSetup() {
  }

  public static void register(@NotNull ProductVersion version, @NotNull AppLogger logger, @NotNull String className) {
    updaterClassName = className;
    log = logger;
  }

  static String getUpdaterClassName() {
    return updaterClassName;
  }

  static AppLogger getLog() {
    // Before any registration, a default logger named norterex.update is returned.
    return log != null ? log : LogFactory.getLogger("norterex.update");
  }
}
