/*
 * Shows the directory that holds the one selected file: perform resolves the repository-relative
 * path against the repository root and passes its parent to ExternalTools.openFileManager.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the folder of the selected file in the file manager. */
final class aKI extends RepoAction {
  @NotNull private final ExternalTools tools;

  aKI(ExternalTools tools, StatusModel parent) {
    super(parent, "Show in File Manager");
    this.tools = tools;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return s.getPaths().size() == 1 ? List.of(s.getPaths().get(0)) : null;
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    // perform reads the selection itself, so it repeats the single-path check of arguments.
    if (s == null || s.getPaths().size() != 1) {
      return;
    }
    final java.nio.file.Path file = s.getRepoDir().resolve(s.getPaths().get(0));
    tools.openFileManager(file.getParent());
  }
}
