/*
 * Action that lists every path in the project's repository set, one per line in the order getAll
 * returns them, and shows the list in a text window.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Shows the repositories of the project (repositories.yml), the default one first. */
class ProjectSettingsAction extends Trigger {
  private final UiContext uiContext;
  private final ProjectInfo projectInfo;

  ProjectSettingsAction(@NotNull UiContext uiContext, @NotNull ProjectInfo projectInfo, @NotNull Preferences preferences, @NotNull Callback callback) {
    this.uiContext = uiContext;
    this.projectInfo = projectInfo;
    setText("Project Settings");
  }

  @Override
  protected void perform() {
    final StringBuilder text = new StringBuilder();
    for (Path repository : projectInfo.getRepositories().getAll()) {
      text.append(repository).append('\n');
    }
    // An empty set leaves the builder empty, so a fixed note replaces the blank text.
    uiContext.showText("Project Settings", text.length() == 0 ? "No repositories listed." : text.toString());
  }
}
