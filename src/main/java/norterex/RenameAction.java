/*
 * Wraps a single-file rename handler in a trigger. It is enabled for exactly one selected path,
 * asks for the new path starting from the old one, and runs git mv.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Renames (moves) the selected path (git mv). */
class RenameAction extends HandlerTrigger {
  RenameAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return context.getSelection().getPaths().size() == 1;
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final String path = context.getSelection().getPath();
        final String target = path != null ? context.ask("Rename", "New path of " + path + ":", path) : null;
        // A cancelled prompt (null) or an unchanged path skips the command. The "--" stops a path
        // that begins with a dash from being read as an option.
        if (target != null && !target.equals(path)) {
          context.runGit("Rename", "mv", "--", path, target);
        }
      }
    }, uiContext);
  }
}
