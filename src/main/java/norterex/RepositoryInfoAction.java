/*
 * Shows repository details by running three git commands in turn and combining their output into
 * one text dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the repository: its directories, current branch, HEAD, remotes and counts. */
class RepositoryInfoAction extends HandlerTrigger {
  RepositoryInfoAction(@NotNull Repository repository, @NotNull UiContext uiContext) {
    super(new GitActionHandler() {
      @Override
      public void perform(@NotNull UiContext context) {
        // Prints the top-level directory, the absolute git directory, the HEAD commit id and the
        // current branch name, one per line.
        final String dirs = context.query("Repository Info", "rev-parse", "--show-toplevel", "--absolute-git-dir", "HEAD", "--abbrev-ref", "HEAD");
        // Each query runs only if the previous one returned output. A null anywhere stops the
        // chain and nothing is shown.
        final String remotes = dirs != null ? context.query("Repository Info", "remote", "-v") : null;
        final String counts = remotes != null ? context.query("Repository Info", "count-objects", "-vH") : null;
        if (counts != null) {
          context.showText("Repository Info", dirs + "\nRemotes:\n" + remotes + "\n" + counts);
        }
      }
    }, uiContext);
  }
}
