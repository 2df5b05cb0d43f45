package norterex;

import org.jetbrains.annotations.NotNull;

/** Marks the selected commit, else HEAD, as good while bisecting (git bisect good). */
class BisectGoodAction extends GitActionHandler {
  BisectGoodAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return inState(context, "BISECT_LOG");
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String commit = context.getSelection().getCommit();
    if (context.runGit("Bisect", "bisect", "good", commit != null ? commit : "HEAD")) {
      final String log = context.query("Bisect", "bisect", "log");
      if (log != null && log.contains("first bad commit")) {
        context.showText("Bisect", log);
      }
    }
  }
}
