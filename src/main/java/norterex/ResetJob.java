package norterex;

import org.jetbrains.annotations.NotNull;

/** Resets the current branch to the selected commit: mixed (keeps the working tree) or hard (after a confirmation). */
public class ResetJob extends boZ {
  private final boolean hard;

  public ResetJob(@NotNull aSq repo, @NotNull aSp selection, boolean hard) {
    super(repo, selection);
    this.hard = hard;
    setTitle(hard ? "Reset Hard" : "Reset");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    return selectedRevision() != null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final String target = String.valueOf(selectedRevision());
    // Only a hard reset asks first; declining leaves everything unchanged.
    if (hard && !confirm(context, "Reset", "Reset hard to " + target + "? Local changes are lost.")) {
      return;
    }
    // Mixed keeps working-tree changes, so it runs without asking.
    git(context, "Reset", "reset", hard ? "--hard" : "--mixed", target);
  }
}
