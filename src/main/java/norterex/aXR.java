package norterex;

import org.jetbrains.annotations.NotNull;

/** Registered first among the merge and rebase items. Its job is not clear from the code; it stays disabled. */
public class aXR extends NoJob {
  public aXR(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection);
  }
}
