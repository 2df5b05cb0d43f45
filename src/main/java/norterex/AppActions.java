package norterex;

import org.jetbrains.annotations.NotNull;

/** The application's own actions that every window offers. */
public final class AppActions {
  @NotNull private final VC notifications;

  public AppActions(@NotNull VC notifications) {
    this.notifications = notifications;
  }

  /** The same item as d(): the registrar's name for it. */
  @NotNull
  public Trigger b() {
    // Each call builds a new Trigger; b and d never share one instance.
    return d();
  }

  /** Clears the notifications shown so far. */
  @NotNull
  public Trigger d() {
    return new Trigger("Clear Notifications") {
      @Override
      protected void refreshState() {
        // Enabled only while there are messages, checked on each refresh.
        setEnabled(!notifications.getMessages().isEmpty());
      }

      @Override
      protected void perform() {
        notifications.clear();
      }
    };
  }
}
