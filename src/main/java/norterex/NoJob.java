package norterex;

import org.jetbrains.annotations.NotNull;

/** The job of an action that its code does not show; it is never enabled. */
public class NoJob extends boZ {
  public NoJob(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection);
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    // Always false, so this job never runs.
    return false;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
  }
}
