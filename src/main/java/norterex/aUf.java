package norterex;

import org.jetbrains.annotations.NotNull;

/** Checks out the selected ref or commit. */
public class aUf extends aRL {
  public aUf(@NotNull bEY context, @NotNull bAc<oG> options, @NotNull bsb questions, @NotNull bsc texts, @NotNull aSq repo, @NotNull aSp selection) {
    // The ref or commit to check out is read from the selection when the item runs.
    super(new CheckoutJob(repo, selection), context);
  }
}
