package norterex;

import org.jetbrains.annotations.NotNull;

/** Continues the merge, rebase, cherry-pick or revert in progress. */
public class aYn extends OperationJob {
  public aYn(@NotNull aSq repo, @NotNull aSp selection, boolean confirm) {
    // One job serves all four operations; the one in progress decides the command.
    super(repo, selection, OperationJob.Step.CONTINUE, confirm);
  }
}
