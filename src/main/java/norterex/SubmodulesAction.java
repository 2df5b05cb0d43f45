/*
 * UI action that runs "git submodule update --init --recursive" in the current work tree under the
 * title "Submodules".
 */
package norterex;

import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/** Initializes and updates the submodules (git submodule update --init --recursive). */
class SubmodulesAction extends HandlerTrigger {
  SubmodulesAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        // Enabled whenever any entry named .gitmodules exists; the file is not parsed, so it may
        // declare no submodules.
        return context.getWorkTree() != null && Files.exists(context.getWorkTree().resolve(".gitmodules"));
      }

      @Override
      public void perform(@NotNull UiContext context) {
        context.runGit("Submodules", "submodule", "update", "--init", "--recursive");
      }
    }, uiContext);
  }
}
