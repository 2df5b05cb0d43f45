package norterex;

import org.jetbrains.annotations.NotNull;

/** Registered under gy.bz. Its job is not clear from the code; it stays disabled. */
public class baI extends NoJob {
  public baI(@NotNull bsb questions, @NotNull aSq repo, @NotNull aSp selection) {
    // Only repo and selection go to NoJob; questions is not kept.
    super(repo, selection);
  }
}
