/*
 * After confirmation, removes the window's working tree from the repository set and touches
 * nothing else. Of the constructor's arguments, only uiContext and the set are kept.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Takes the window's repository off the repositories list, after asking; its files stay. */
class RemoveRepositoryAction extends Trigger {
  private final UiContext uiContext;
  private final RepoSet repositories;

  RemoveRepositoryAction(@NotNull UiContext uiContext, @NotNull ProjectInfo projectInfo, @NotNull Preferences preferences, @NotNull Sources sources,
                         @NotNull RepoSet repositories, @NotNull ObjectLookup state, @NotNull Callback callback) {
    this.uiContext = uiContext;
    this.repositories = repositories;
    setText("Remove Repository");
  }

  @Override
  public boolean isEnabled() {
    final Path dir = uiContext.getWorkTree();
    // On top of the base check, the action is enabled only when a working tree is open and the set
    // already contains it.
    return super.isEnabled() && dir != null && repositories.getAll().contains(dir);
  }

  @Override
  protected void perform() {
    // The work tree is read again at run time instead of relying on isEnabled, so a null here
    // simply does nothing.
    final Path dir = uiContext.getWorkTree();
    if (dir != null && uiContext.confirm("Remove Repository", "Remove " + dir + " from the list? Its files stay.")) {
      repositories.remove(dir);
    }
  }
}
