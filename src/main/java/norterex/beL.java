package norterex;

import org.jetbrains.annotations.NotNull;

/** Resets the current branch to the selected commit (hard when `hard`). */
public class beL extends aRL {
  public beL(boolean hard, @NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // Same job as beH, wrapped as a menu trigger with the context.
    super(new ResetJob(repo, selection, hard), context);
  }
}
