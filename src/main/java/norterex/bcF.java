/*
 * Commit handler that builds two bcf jobs, one committing only staged changes and one committing
 * all tracked changes. At run time a git diff --cached --name-only probe picks which one performs,
 * and canRun always allows the item.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Commits: the staged changes when there are some, else all changes of tracked files. */
public class bcF extends boZ {
  @NotNull private final bcf staged;
  @NotNull private final bcf all;

  public bcF(@NotNull aSq repo, @NotNull aSp selection, @NotNull aUR fotProvider, @NotNull Setting<Boolean> ignoreWhitespace,
             @NotNull bsc texts, @NotNull amH commitSettings) {
    super(repo, selection);
    // Both jobs are built up front, so run only has to choose. The last flag selects staged-only
    // versus commit -a.
    staged = new bcf(repo, selection, fotProvider, ignoreWhitespace, texts, commitSettings, true);
    all = new bcf(repo, selection, fotProvider, ignoreWhitespace, texts, commitSettings, false);
    setTitle("Commit");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    return true;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    (hasStaged() ? staged : all).perform(context);
  }

  private boolean hasStaged() {
    try {
      // Any output means the index differs from HEAD; one staged file, for example, prints its
      // path.
      return !gitOutput("diff", "--cached", "--name-only").isBlank();
    }
    catch (GitException e) {
      // If the probe fails, the staged-only job is chosen, so commit -a is not used on an
      // uncertain answer.
      return true;
    }
  }
}
