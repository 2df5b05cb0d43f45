/*
 * Uses selectedRef(true) both to enable the action and to run it, asks for a new short name, and
 * runs git branch -m old new. Only lookup and refNames are passed on to the base.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Renames the selected local branch, else the current one (git branch -m). */
class RenameBranchAction extends GitActionHandler {
  RenameBranchAction(@Nullable GitService gitService, @NotNull FileService fileService, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return selectedRef(true) != null;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final RefName ref = selectedRef(true);
    final String name = ref != null ? context.ask("Rename Branch", "New name of " + ref.getShortName() + ":", ref.getShortName()) : null;
    // A cancelled prompt or the same name skips the command. ref cannot be null here when name is
    // set, because the prompt runs only for a ref that was found.
    if (name != null && !name.equals(ref.getShortName())) {
      context.runGit("Rename Branch", "branch", "-m", ref.getShortName(), name);
    }
  }
}
