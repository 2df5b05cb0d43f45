/*
 * Builds a popup menu from RecentRepositories on each perform, with one entry per path. Choosing
 * an entry moves that path to the front of the list and opens it through ProjectInfo.
 */
package norterex;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Pops up the repositories opened last, to open one again. */
class RecentRepositoriesAction extends Trigger {
  private final UiContext uiContext;
  private final RecentRepositories recent;
  private final ProjectInfo projectInfo;

  RecentRepositoriesAction(@NotNull UiContext uiContext, @NotNull RecentRepositories recent, @NotNull Menus menus, @NotNull Preferences preferences,
                           @NotNull ProjectInfo projectInfo, @NotNull ObjectLookup state) {
    this.uiContext = uiContext;
    this.recent = recent;
    this.projectInfo = projectInfo;
    setText("Recent Repositories");
  }

  @Override
  public boolean isEnabled() {
    // Disabled while the list is empty, so no empty popup is offered.
    return super.isEnabled() && !recent.getAll().isEmpty();
  }

  @Override
  protected void perform() {
    // The LinkedHashMap keeps the newest-first order. Paths with the same string collapse into one
    // entry.
    final Map<String, Trigger> entries = new LinkedHashMap<>();
    for (Path repository : recent.getAll()) {
      entries.put(repository.toString(), new RunnableTrigger(repository.toString(), () -> {
        recent.add(repository);
        projectInfo.open(repository);
      }));
    }
    ActionMenus.popup(uiContext.getShell(), entries);
  }
}
