package norterex;

import org.jetbrains.annotations.NotNull;

/** Reverts the selected commit with a new commit (git revert). */
class RevertAction extends GitActionHandler {
  RevertAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasCommit(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // --no-edit keeps git's default message, so no editor opens.
    context.runGit("Revert", "revert", "--no-edit", context.getSelection().getCommit());
  }
}
