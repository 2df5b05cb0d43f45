package norterex;

import org.jetbrains.annotations.NotNull;

/** The program's notification centre as the repository windows and their actions use it. */
final class Extra {
  /**
   * Set once in the constructor. getNotifications always returns this same centre.
   */
  @NotNull private final NotificationCenter notifications;

  Extra(@NotNull NotificationCenter notifications) {
    this.notifications = notifications;
  }

  @NotNull NotificationCenter getNotifications() {
    return notifications;
  }
}
