package norterex;

import org.jetbrains.annotations.NotNull;

/** Checks out the selected ref or commit. */
public class bnW extends aRL {
  public bnW(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // The job becomes a menu trigger with the context; nothing is kept here.
    super(new CheckoutJob(repo, selection), context);
  }
}
