/*
 * Launches the preferences file with the program the system links to it, and shows an error dialog
 * titled with the trigger's text when the launch returns false.
 */
package norterex;

import java.nio.file.Path;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Opens the preferences file in the program the system edits it with. */
public final class nF extends Trigger {
  @NotNull private final Path preferences;
  @NotNull private final Callback callback;

  public nF(@NotNull Path preferences, @NotNull Callback callback) {
    super("Preferences");
    this.preferences = preferences;
    this.callback = callback;
  }

  @Override
  protected void perform() {
    if (!Program.launch(preferences.toString())) {
      final Shell shell = callback.getShell();
      // When the callback has no shell, RepoAction.shell() is used instead.
      ActionDialogs.showError(shell != null ? shell : RepoAction.shell(), text, "No program is set up to open " + preferences + ".");
    }
  }
}
