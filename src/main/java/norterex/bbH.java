package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the handler registered under gy.x. */
public final class bbH {
  private bbH() {
  }

  /** Its job is not clear from the code; it stays disabled. */
  @NotNull
  public static boZ a(@NotNull aSq repo, @NotNull aSp selection) {
    // Each call makes a new NoJob; repo and selection are passed straight through.
    return new NoJob(repo, selection);
  }
}
