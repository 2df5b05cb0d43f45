/*
 * Enabled only when exactly one path is selected. Runs git log --follow on that path with short
 * dates and one line per commit, and shows the output in a text window titled with the path. A
 * null result from query shows nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the log of the selected file (git log --follow). */
class LogAction extends GitActionHandler {
  LogAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return context.getSelection().getPaths().size() == 1;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String path = context.getSelection().getPath();
    final String out = context.query("Log", "log", "--follow", "--date=short", "--format=%h %ad %an %s", "--", path);
    if (out != null) {
      context.showText("Log " + path, out);
    }
  }
}
