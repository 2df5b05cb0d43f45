package norterex;

import org.jetbrains.annotations.NotNull;

/** Pin to inventory. Its job is not clear from the code; it stays disabled. */
public class bkY extends NoJob {
  public bkY(@NotNull aSq repo, @NotNull aSp selection) {
    // Only repo and selection reach NoJob.
    super(repo, selection);
  }
}
