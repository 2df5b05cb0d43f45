package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the stash list handler and the quick-stash command. */
final class StashActions {
  private StashActions() {
  }

  // shows the stashes (git stash list)
  static @NotNull ActionHandler createList(@NotNull Sources sources, @NotNull Commands commands, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    // Enabled only while git stash list prints something.
    return new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return StashHandler.hasStashes(context);
      }

      @Override
      public void perform(@NotNull UiContext context) {
        // --date=local shows the stash dates in local time; a null output shows nothing.
        final String out = context.query("Stashes", "stash", "list", "--date=local");
        if (out != null) {
          context.showText("Stashes", out);
        }
      }
    };
  }

  // the command that stashes the local changes at once
  static @NotNull Trigger createCommand(@NotNull Sources sources, @NotNull Commands commands, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull UiContext uiContext) {
    // Stashes with no message; enabled only with changes to tracked files.
    return new HandlerTrigger(new StashHandler(lookup, refNames), uiContext);
  }
}
