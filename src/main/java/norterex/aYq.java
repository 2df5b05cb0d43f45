package norterex;

import org.jetbrains.annotations.NotNull;

/** Aborts the merge, rebase, cherry-pick or revert in progress. */
public class aYq extends OperationJob {
  public aYq(@NotNull aSq repo, @NotNull aSp selection, boolean confirm) {
    // Abort returns the repository to its state before the operation began.
    super(repo, selection, OperationJob.Step.ABORT, confirm);
  }
}
