package norterex;

import org.jetbrains.annotations.NotNull;

/** Checks out the selected ref or commit. */
public class aUn extends CheckoutJob {
  public aUn(@NotNull aSq repo, @NotNull aSp selection) {
    // All checkout behaviour comes unchanged from CheckoutJob.
    super(repo, selection);
  }
}
