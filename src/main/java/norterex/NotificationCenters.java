/*
 * Static factory that builds a NotificationCenter over the given settings store, reaching its
 * package-private constructor from outside the package.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class NotificationCenters {
  private NotificationCenters() {
  }

  @NotNull
  public static NotificationCenter create(@NotNull SettingsStore notificationSettings) {
    return new NotificationCenter(notificationSettings);
  }
}
