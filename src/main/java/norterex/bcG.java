/*
 * Commit handler that is given two ready aRL wrappers, one for staged changes and one for all
 * changes. The item is enabled when either wrapped job is, and a git diff --cached --name-only
 * probe picks which job performs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Commits: the staged changes when there are some, else all changes of tracked files. */
public class bcG extends boZ {
  @NotNull private final aRL staged;
  @NotNull private final aRL all;

  public bcG(@NotNull aRL staged, @NotNull aRL all, @NotNull aRL compare, @NotNull aSq repo, @NotNull aSp selection,
             @NotNull aUR fotProvider, @NotNull Setting<Boolean> ignoreWhitespace, @NotNull bsc texts, @NotNull amH commitSettings) {
    super(repo, selection);
    this.staged = staged;
    this.all = all;
    setTitle("Commit");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    // Either wrapped job being enabled is enough here; run then chooses between them.
    return staged.job.isEnabled() || all.job.isEnabled();
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    (hasStaged() ? staged : all).job.perform(context);
  }

  private boolean hasStaged() {
    try {
      return !gitOutput("diff", "--cached", "--name-only").isBlank();
    }
    catch (GitException e) {
      // A failing probe counts as staged changes, so the staged wrapper's job runs.
      return true;
    }
  }
}
