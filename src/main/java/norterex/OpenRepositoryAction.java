/*
 * Trigger that lets the user pick a directory, finds the working tree it belongs to, and opens it.
 * A cancelled chooser does nothing, and a directory with no working tree yields an error message.
 * On success the working tree is first added to the recent repositories and then opened.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Opens the repository of a directory chosen in a dialog. */
class OpenRepositoryAction extends Trigger {
  private final UiContext uiContext;
  private final com.miratra.norterex.AppContext appContext;

  OpenRepositoryAction(@NotNull UiContext uiContext, @NotNull Commands commands, @NotNull com.miratra.norterex.AppContext appContext, @NotNull Callback callback) {
    this.uiContext = uiContext;
    this.appContext = appContext;
    setText("Open Repository");
  }

  @Override
  protected void perform() {
    final Path dir = ProjectInfo.chooseDirectory(uiContext, "Open Repository");
    if (dir == null) {
      return;
    }
    final Path workTree = ProjectInfo.workTreeOf(uiContext, dir);
    if (workTree == null) {
      uiContext.showError("Open Repository", dir + " is no Git repository.");
      return;
    }
    appContext.getRecentRepositories().add(workTree);
    appContext.getProjectInfo().open(workTree);
  }
}
