/*
 * Hands the path of each RepoRef selected in the repository list to SWT Program.launch, and is
 * enabled only while that selection is not empty.
 */
package norterex;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/** Shows the repositories selected in the local repositories list in the file manager. */
final class aJn extends Trigger {
  @NotNull private final RepoSelection selection;
  @NotNull private final RepoSettings context;

  aJn(@NotNull RepoSelection selection, @NotNull RepoSettings context) {
    super("Show in File Manager");
    this.selection = selection;
    this.context = context;
  }

  @Override
  protected void refreshState() {
    setEnabled(!selection.getRepos().isEmpty());
  }

  @Override
  protected void perform() {
    for (Object item : selection.getRepos()) {
      // Items that are not RepoRef are skipped. The first path that cannot be launched shows an
      // error and ends the loop, so later repositories are not opened.
      if (item instanceof RepoRef && !Program.launch(((RepoRef)item).getPath().toString())) {
        ActionDialogs.showError(context.getShell() != null ? context.getShell() : RepoAction.shell(), text,
                                "No file manager is set up to show " + ((RepoRef)item).getPath() + ".");
        return;
      }
    }
  }
}
