/*
 * Opens git difftool without prompting for exactly one selected file. It is started through the
 * launcher in the repository folder.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the changes of the selected file in the external diff tool (git difftool). */
final class aKh extends RepoAction {
  private final jw launcher;

  aKh(jw launcher, StatusModel parent) {
    super(parent, "External Diff");
    this.launcher = launcher;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // Any other number of selected paths yields null, so nothing is launched.
    return s.getPaths().size() == 1 ? git("difftool", "--no-prompt", "--", s.getPaths().get(0)) : null;
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    final List<String> command = s != null ? arguments(s) : null;
    if (command != null) {
      // The launcher takes a whole command line, so the path of the git executable is inserted
      // before the arguments.
      command.add(0, model.getGitExecutable().getExecutable().toString());
      launcher.launch(s.getRepoDir(), command);
    }
  }
}
