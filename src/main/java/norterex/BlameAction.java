/*
 * A menu action that runs git blame on the single selected path, anchored at the selected commit
 * when there is one, and shows the output as text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the blame of the selected file (git blame). */
class BlameAction extends GitActionHandler {
  BlameAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    // Enabled only when exactly one path is selected, which perform relies on when it reads a
    // single path.
    return context.getSelection().getPaths().size() == 1;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String path = context.getSelection().getPath();
    final String commit = context.getSelection().getCommit();
    // With a commit the arguments are "blame <commit> -- <path>", otherwise "blame -- <path>"; the
    // "--" stops git from reading the path as a revision.
    final String out = commit != null ? context.query("Blame", "blame", commit, "--", path) : context.query("Blame", "blame", "--", path);
    // When the query returns null, no window is shown.
    if (out != null) {
      context.showText("Blame " + path, out);
    }
  }
}
