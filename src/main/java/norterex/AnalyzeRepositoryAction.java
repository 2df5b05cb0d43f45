/*
 * Collects git output into one text and shows it. In selection mode that is one show --stat per
 * selected commit; otherwise it is count-objects followed by the author shortlog over all refs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows statistics: of the repository (objects, commits per author), or of the selected commits (changed lines). */
class AnalyzeRepositoryAction extends GitActionHandler {
  private final boolean selection;

  AnalyzeRepositoryAction(boolean selection, @Nullable AnalyzeAction analyze, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
    this.selection = selection;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    // Repository statistics can always run; per-commit statistics need a selected commit.
    return !selection || hasCommit(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final StringBuilder text = new StringBuilder();
    if (selection) {
      for (String commit : context.getSelection().getCommits()) {
        final String stat = context.query("Analyze", "show", "--stat", "--format=%h %s", commit);
        if (stat == null) {
          // A null result from query aborts without showing anything, even when earlier commits
          // succeeded.
          return;
        }
        text.append(stat).append('\n');
      }
    }
    else {
      final String objects = context.query("Analyze", "count-objects", "-vH");
      final String authors = context.query("Analyze", "shortlog", "-sn", "--all", "--no-merges");
      if (objects == null || authors == null) {
        return;
      }
      text.append(objects).append('\n').append(authors);
    }
    context.showText("Analyze", text.toString());
  }
}
