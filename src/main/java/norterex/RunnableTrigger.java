/*
 * Wraps a job as a trigger: setting the text is the constructor's only setup, and perform runs the
 * job only while both the inherited enabled state and the given condition hold.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A trigger that runs a job, enabled as a condition says. */
public class RunnableTrigger extends Trigger {
  private final @NotNull Runnable job;
  private final @NotNull java.util.function.BooleanSupplier condition;

  public RunnableTrigger(@NotNull String text, @NotNull Runnable job) {
    // A condition that is always true, so only the inherited enabled state decides.
    this(text, job, () -> true);
  }

  public RunnableTrigger(@NotNull String text, @NotNull Runnable job, @NotNull java.util.function.BooleanSupplier condition) {
    this.job = job;
    this.condition = condition;
    setText(text);
  }

  @Override
  public boolean isEnabled() {
    return super.isEnabled() && condition.getAsBoolean();
  }

  @Override
  protected void perform() {
    // Checked again at run time, so a condition that turned false since the trigger was last shown
    // keeps the job from running.
    if (isEnabled()) {
      job.run();
    }
  }
}
