/*
 * Both factories return null for an entry without a repository, so no item is made. Otherwise the
 * item acts on the repository taken from the entry when the factory runs.
 */
package norterex;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The first two items of a repositories-list entry's popup: show it in the file manager (a), copy its name (b). */
public final class aIw {
  private aIw() {
  }

  @Nullable
  public static Trigger a(@NotNull aHn entry, @NotNull RepoSettings context) {
    final RepoRef repo = entry.a_4();
    if (repo == null) {
      return null;
    }
    return new Trigger("Show in File Manager") {
      @Override
      protected void perform() {
        // Program.launch opens the directory with the system handler and returns false when
        // nothing could be launched, which leads to the error dialog.
        if (!Program.launch(repo.getPath().toString())) {
          ActionDialogs.showError(context.getShell() != null ? context.getShell() : RepoAction.shell(), text,
                                  "No file manager is set up to show " + repo.getPath() + ".");
        }
      }
    };
  }

  @Nullable
  public static Trigger b(@NotNull aHn entry, @NotNull RepoSettings context) {
    final RepoRef repo = entry.a_4();
    if (repo == null) {
      return null;
    }
    return new Trigger("Copy Name") {
      @Override
      protected void perform() {
        RepoAction.copy(repo.getName());
      }
    };
  }
}
