/*
 * Runs git show for a selected commit, or git diff against HEAD for selected paths, and shows the
 * output in a text view titled Compare.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Shows the changes of the selected paths against HEAD, or of the selected commit (git diff). */
class CompareAction extends GitActionHandler {
  CompareAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasPaths(context) || hasCommit(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String commit = context.getSelection().getCommit();
    final List<String> args = commit != null ? withPaths(context, "show", "--format=", commit) : withPaths(context, "diff", "HEAD");
    // When a commit is selected without paths, the "--" entry is removed from the arguments;
    // remove(Object) drops only its first match and does nothing if there is none.
    if (commit != null && !hasPaths(context)) {
      args.remove("--");
    }
    final String out = context.query("Compare", args.toArray(new String[0]));
    // A null result means nothing is shown.
    if (out != null) {
      context.showText("Compare", out);
    }
  }
}
