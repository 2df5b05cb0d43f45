/*
 * Drains the pending change texts from the sink, shows them one per line, and then refreshes the
 * UI.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Shows the changes noticed since they were last shown, and refreshes the window. */
class ChangeNotificationAction extends Trigger {
  private final UiContext uiContext;
  private final ChangeSink changeSink;

  ChangeNotificationAction(@NotNull UiContext uiContext, @NotNull ChangeSink changeSink) {
    this.uiContext = uiContext;
    this.changeSink = changeSink;
    setText("Notifications");
  }

  @Override
  public boolean isEnabled() {
    // The action is also disabled while the sink is empty.
    return super.isEnabled() && !changeSink.isEmpty();
  }

  @Override
  protected void perform() {
    final List<String> changes = changeSink.drain();
    // The sink may be emptied between the enabled check and the drain; in that case nothing is
    // shown or refreshed.
    if (!changes.isEmpty()) {
      uiContext.showText("Notifications", String.join("\n", changes));
      uiContext.refresh();
    }
  }
}
