/*
 * Lets the user pick a directory and registers its repository. If the directory lies in a work
 * tree, that tree is used; otherwise, after confirmation, git init runs there and the directory
 * itself becomes the work tree. The result is added to the recent repositories and then opened.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Adds the repository of a directory chosen in a dialog to the repositories list (git init when it is none yet, after asking). */
class AddRepositoryAction extends Trigger {
  private final UiContext uiContext;
  private final ProjectInfo projectInfo;
  private final RecentRepositories recent;

  AddRepositoryAction(@NotNull Options options, @NotNull UiContext uiContext, @NotNull ProjectInfo projectInfo, @NotNull Preferences preferences, @NotNull Sources sources,
                      @NotNull Navigation navigation, @NotNull RepoSet repositories, @NotNull RecentRepositories recent, @NotNull Callback callback, @NotNull ObjectLookup state) {
    this.uiContext = uiContext;
    this.projectInfo = projectInfo;
    this.recent = recent;
    setText("Add Repository");
  }

  @Override
  protected void perform() {
    final Path dir = ProjectInfo.chooseDirectory(uiContext, "Add Repository");
    // Cancelling the chooser ends the action with nothing added.
    if (dir == null) {
      return;
    }
    Path workTree = ProjectInfo.workTreeOf(uiContext, dir);
    if (workTree == null) {
      if (!uiContext.confirm("Add Repository", dir + " is no Git repository. Initialize one?")) {
        return;
      }
      try {
        // A failed init is shown as an error and stops the action before anything is added to the
        // recent list.
        uiContext.getGit().newRunner(dir, null).run("init");
      } catch (GitException e) {
        uiContext.showError("Add Repository", e.getMessage());
        return;
      }
      workTree = dir;
    }
    recent.add(workTree);
    projectInfo.open(workTree);
  }
}
