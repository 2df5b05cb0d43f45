package norterex;

import org.jetbrains.annotations.NotNull;

/** Removes the selected paths from the index and the working tree (git rm), after asking. */
class RemoveAction extends HandlerTrigger {
  RemoveAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return hasPaths(context);
      }

      @Override
      public void perform(@NotNull UiContext context) {
        // The count is of the selected paths, asked before anything runs.
        if (context.confirm("Remove", "Remove " + context.getSelection().getPaths().size() + " file(s)?")) {
          // -r removes directories with their content; -f removes even files with local changes.
          context.runGit("Remove", withPaths(context, "rm", "-r", "-f").toArray(new String[0]));
        }
      }
    }, uiContext);
  }
}
