package norterex;

import org.jetbrains.annotations.NotNull;

/** Marks the selected commit, else HEAD, as skip while bisecting (git bisect skip). */
class BisectSkipAction extends GitActionHandler {
  BisectSkipAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return inState(context, "BISECT_LOG");
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String commit = context.getSelection().getCommit();
    if (context.runGit("Bisect", "bisect", "skip", commit != null ? commit : "HEAD")) {
      final String log = context.query("Bisect", "bisect", "log");
      if (log != null && log.contains("first bad commit")) {
        context.showText("Bisect", log);
      }
    }
  }
}
