/*
 * Resolves the single selected path against the repository directory and hands it to SWT
 * Program.launch, showing an error dialog on the stored window when that fails.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens the selected file in the program the system uses for it. */
final class aMx extends RepoAction {
  private final org.eclipse.swt.widgets.Shell window;

  aMx(org.eclipse.swt.widgets.Shell window, StatusModel parent) {
    super(parent, "Open");
    this.window = window;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // An argument list is returned only for exactly one path; zero or several paths give null.
    return s.getPaths().size() == 1 ? List.of(s.getPaths().get(0)) : null;
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    // perform checks the selection itself rather than relying on arguments.
    if (s == null || s.getPaths().size() != 1) {
      return;
    }
    final java.nio.file.Path file = s.getRepoDir().resolve(s.getPaths().get(0));
    if (!org.eclipse.swt.program.Program.launch(file.toString())) {
      ActionDialogs.showError(window, text, "No program is set up to open " + file.getFileName() + ".");
    }
  }
}
