package norterex;

import org.jetbrains.annotations.NotNull;

/** Reports the refs a push could not update as warnings of the operation (or as its failure). */
public final class PushResultReporter {
  private PushResultReporter() {
  }

  // asWarning: a rejection is a warning and the operation goes on; otherwise it fails
  public static void report(@NotNull PushResult result, @NotNull OperationResults results, boolean asWarning) throws GitException {
    // With asWarning false the first rejected ref throws and later ones are never reported; an
    // empty rejection list does nothing.
    for (String rejected : result.getRejected()) {
      if (!asWarning) {
        throw new GitException("The push was rejected.", rejected);
      }
      results.addWarning("Push rejected: " + rejected);
    }
  }
}
