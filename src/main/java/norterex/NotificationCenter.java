package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The notifications of the running application, one per id.
public final class NotificationCenter {
  private final SettingsStore settings;
  private final List<Notification> notifications = new ArrayList<>();

  NotificationCenter(@NotNull SettingsStore settings) {
    this.settings = settings;
  }

  // Adds (or replaces by id) a notification unless its key is hidden in notifications.yml.
  public synchronized void add(@NotNull Notification notification) {
    // A notification without a hide key is never hidden; the hidden list is read afresh on every
    // add.
    if (notification.getHideKey() != null && settings.getList("hidden").contains(notification.getHideKey())) {
      return;
    }
    // Keeps one entry per id; the replacement goes to the end of the list.
    notifications.removeIf(existing -> existing.getId().equals(notification.getId()));
    notifications.add(notification);
    // Only stored notifications are logged.
    LogFactory.getLogger("norterex.notifications").info(notification.getSeverity() + ": " + notification.getTitle());
  }
}
