package norterex;

import org.jetbrains.annotations.NotNull;

/** Registered under gy.aF with the project settings. Its job is not clear from the code; it stays disabled. */
public class aZd extends NoJob {
  public aZd(@NotNull awh projectSettings, @NotNull bEW changedFiles, @NotNull aSq repo, @NotNull aSp selection) {
    // The item's state comes entirely from NoJob.
    super(repo, selection);
  }
}
