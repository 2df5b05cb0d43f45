package norterex;

import org.jetbrains.annotations.NotNull;

/** The menu trigger of a repository action's job: enabled while the job can run, runs it in the window's context. */
public class aRL extends Trigger {
  @NotNull final boZ job;
  @NotNull final bEY context;

  public aRL(@NotNull boZ job, @NotNull bEY context) {
    this.job = job;
    this.context = context;
    // The text is taken from the job title once, at construction.
    setText(job.getTitle());
  }

  @Override
  protected void refreshState() {
    // Enabled follows the job each time the state is refreshed.
    setEnabled(job.isEnabled());
  }

  @Override
  protected void perform() {
    job.perform(context);
  }
}
