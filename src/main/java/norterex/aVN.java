package norterex;

import org.jetbrains.annotations.NotNull;

/** The changed-files policy, registered under gy.az. Its job is not clear from the code; it stays disabled. */
public class aVN extends NoJob {
  public aVN(@NotNull aWr menubar, @NotNull aSq repo, @NotNull aSp selection, @NotNull aVH diffPresentation) {
    // This item behaves as NoJob with this repository and selection.
    super(repo, selection);
  }
}
