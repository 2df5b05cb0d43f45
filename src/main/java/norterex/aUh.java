package norterex;

import org.jetbrains.annotations.NotNull;

/** Checks out the selected ref or commit (the item of the local lists). */
public class aUh extends aRL {
  public aUh(@NotNull aUn job, @NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // The checkout job is built elsewhere and handed in.
    super(job, context);
  }
}
