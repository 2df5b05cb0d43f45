package norterex;

import org.jetbrains.annotations.NotNull;

/** Registered under gy.ay. Its job is not clear from the code; it stays disabled. */
public class aUC extends NoJob {
  public aUC(@NotNull aSq repo, @NotNull aSp selection) {
    // NoJob decides the item's state; this class adds nothing to it.
    super(repo, selection);
  }
}
