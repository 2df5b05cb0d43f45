package norterex;

import org.jetbrains.annotations.NotNull;

/** Marks the selected commit, else HEAD, as bad while bisecting (git bisect bad). */
class BisectBadAction extends GitActionHandler {
  BisectBadAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return inState(context, "BISECT_LOG");
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String commit = context.getSelection().getCommit();
    if (context.runGit("Bisect", "bisect", "bad", commit != null ? commit : "HEAD")) {
      final String log = context.query("Bisect", "bisect", "log");
      if (log != null && log.contains("first bad commit")) {
        context.showText("Bisect", log);
      }
    }
  }
}
