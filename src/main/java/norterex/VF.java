/*
 * A trigger labeled Notifications that shows a copy of the collected messages, one per line, in a
 * text dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the notifications of this run. */
public final class VF extends Trigger {
  @NotNull private final VC notifications;

  public VF(@NotNull VC notifications) {
    super("Notifications");
    this.notifications = notifications;
  }

  @Override
  protected void perform() {
    final java.util.List<String> messages = notifications.getMessages();
    // An empty list shows a placeholder text instead of a blank dialog.
    ActionDialogs.showText(RepoAction.shell(), text, messages.isEmpty() ? "No notifications." : String.join("\n", messages));
  }
}
