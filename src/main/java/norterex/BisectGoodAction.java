/*
 * Runs "git bisect" with a mark word: "good" by default, or the word a subclass passes, such as
 * "bad" or "skip". The action is enabled only in the "BISECT_LOG" state. After a successful mark,
 * it reads "git bisect log" and shows it when it names a first bad commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Marks the selected commit, else HEAD, as good while bisecting (git bisect good); bad and skip likewise. */
class BisectGoodAction extends GitActionHandler {
  private final String mark;

  BisectGoodAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    this(lookup, refNames, "good");
  }

  BisectGoodAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull String mark) {
    super(lookup, refNames);
    this.mark = mark;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return inState(context, "BISECT_LOG");
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String commit = context.getSelection().getCommit();
    // The selected commit is used, else HEAD; the log is read only when the mark command
    // succeeded.
    if (context.runGit("Bisect", "bisect", mark, commit != null ? commit : "HEAD")) {
      final String log = context.query("Bisect", "bisect", "log");
      // The dialog appears only once the log contains that phrase; other steps stay silent.
      if (log != null && log.contains("first bad commit")) {
        context.showText("Bisect", log);
      }
    }
  }
}
