/*
 * Asks for an optional message and stashes through StashHandler, which omits -m when the message
 * is null. The untracked-files option comes from the settings, and the action is offered when
 * tracked changes exist or untracked files are set to be included.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Stashes the local changes with the message asked for, untracked files too as the stash settings say. */
class StashAction extends GitActionHandler {
  private final StashHandler stashHandler;
  private final StashSettings settings;

  StashAction(@NotNull StashHandler stashHandler, @NotNull StashSettings settings, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull UiContext uiContext) {
    super(lookup, refNames);
    this.stashHandler = stashHandler;
    this.settings = settings;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    // hasChanges ignores untracked files, so this setting lets a tree with only new files be
    // stashed.
    return StashHandler.hasChanges(context) || settings.isIncludeUntracked();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String message = context.ask("Stash", "Message of the stash (optional):", "");
    stashHandler.stash(context, message, settings.isIncludeUntracked());
  }
}
