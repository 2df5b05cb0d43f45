/*
 * Command handler named "preferences" that opens the preferences through the window controller and
 * ignores any arguments.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// "preferences": opens the preferences.
public final class PreferencesCommandHandler implements CommandHandler {
  private final WindowController controller;

  public PreferencesCommandHandler(@NotNull WindowController controller) {
    this.controller = controller;
  }

  @NotNull
  @Override
  public String getName() {
    return "preferences";
  }

  @Override
  public boolean handle(@NotNull List<String> arguments) {
    controller.openPreferences();
    // True reports the command as handled.
    return true;
  }
}
