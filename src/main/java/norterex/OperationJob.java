/*
 * Job that runs git to continue, skip or abort the operation found in progress. operation() probes
 * the repository, and both canRun and run depend on its answer. run builds a title, asks for
 * confirmation when confirm is set, and then runs the git command.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Continues, skips or aborts the merge, rebase, cherry-pick or revert that is in progress. */
public class OperationJob extends boZ {
  public enum Step { CONTINUE, SKIP, ABORT }

  @NotNull private final Step step;
  private final boolean confirm;

  public OperationJob(@NotNull aSq repo, @NotNull aSp selection, @NotNull Step step, boolean confirm) {
    super(repo, selection);
    this.step = step;
    this.confirm = confirm;
    setTitle(step == Step.CONTINUE ? "Continue" : step == Step.SKIP ? "Skip" : "Abort");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    final String operation = operation(repository);
    // A merge has no skip step here, so SKIP is refused while merging.
    return operation != null && (step != Step.SKIP || !operation.equals("merge"));
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final String operation = operation(repository);
    if (operation == null) {
      return;
    }
    // For example, ABORT during a rebase gives the title "Abort rebase".
    final String title = step.name().charAt(0) + step.name().substring(1).toLowerCase() + " " + operation;
    if (confirm && !confirm(context, title, title + "?")) {
      return;
    }
    if (operation.equals("merge") && step == Step.CONTINUE) {
      // A merge is continued by committing with the prepared message rather than with a --continue
      // option.
      git(context, title, "commit", "--no-edit");
    }
    else {
      // Otherwise the step becomes the option, e.g. "cherry-pick --skip".
      git(context, title, operation, "--" + step.name().toLowerCase());
    }
  }

  /** The Git command of the operation in progress, or null. */
  static String operation(@NotNull HeadInfo repository) {
    // The checks run in this order and the first match wins, so merge is reported only when none
    // of the others is found.
    if (isRebasing(repository)) {
      return "rebase";
    }
    if (inGitDir(repository, "CHERRY_PICK_HEAD")) {
      return "cherry-pick";
    }
    if (inGitDir(repository, "REVERT_HEAD")) {
      return "revert";
    }
    if (isMerging(repository)) {
      return "merge";
    }
    return null;
  }
}
