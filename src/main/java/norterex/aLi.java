package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Refreshes the repository window: reloads the active repository with its hosted and CI data, then repaints. */
final class aLi extends RepoAction {
  aLi(StatusModel parent) {
    super(parent, "Refresh");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // Always a list. perform runs no git command.
    return List.of();
  }

  @Override
  protected void perform() {
    final RepoContext active = model.getActive();
    if (active != null) {
      active.refreshModel(true, List.of(), true);
    }
    // Repaints even when no repository is active.
    model.refresh();
  }
}
