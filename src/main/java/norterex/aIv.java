/*
 * Opens the selection's repository root with the system's default program through SWT, and shows
 * an error when nothing could be launched.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the repository's root folder in the file manager. */
final class aIv extends RepoAction {
  @NotNull private final RepoSettings context;

  aIv(StatusModel parent, RepoSettings context) {
    super(parent, "Show Repository Folder");
    this.context = context;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return List.of();
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    if (s != null && !org.eclipse.swt.program.Program.launch(s.getRepoDir().toString())) {
      // The dialog's parent is the callback's shell when there is one, and the default shell
      // otherwise.
      ActionDialogs.showError(context.getCallback().getShell() != null ? context.getCallback().getShell() : shell(), text,
                              "No file manager is set up to show " + s.getRepoDir() + ".");
    }
  }
}
