/*
 * Handles the add-tool command by handing its arguments to an AddToolCommand and running it on the
 * shared settings.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.AddToolCommand;

// Runs `--add-tool` arguments from a second instance on the running application's settings.
public final class ToolCommandHandler implements CommandHandler {
  private final SettingsModel settings;

  public ToolCommandHandler(@NotNull SettingsModel settings) {
    this.settings = settings;
  }

  @NotNull
  @Override
  public String getName() {
    return "add-tool";
  }

  @Override
  public boolean handle(@NotNull List<String> arguments) {
    final AddToolCommand command = new AddToolCommand();
    command.setArguments(arguments);
    // On failure this returns false before the app settings are marked changed, so a failed
    // command leaves that flag as it was.
    if (!command.execute(settings)) {
      return false;
    }
    settings.getAppSettings().setChanged(true);
    return true;
  }
}
