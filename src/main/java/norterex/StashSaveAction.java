package norterex;

import org.jetbrains.annotations.NotNull;

/** Saves the local changes as a stash with the message asked for (git stash push -m). */
class StashSaveAction extends GitActionHandler {
  StashSaveAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    // The action is offered only while there are local changes to stash.
    return StashHandler.hasChanges(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String message = context.ask("Save Stash", "Message of the stash:", "");
    // Git runs only when ask returns a message; an empty message is still passed to -m.
    if (message != null) {
      context.runGit("Save Stash", "stash", "push", "-m", message);
    }
  }
}
