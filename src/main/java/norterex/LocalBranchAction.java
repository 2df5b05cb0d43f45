package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An action on a local branch of a repository: offered when available, run when applicable. */
public abstract class LocalBranchAction {
  @NotNull protected final CommitLabels labels;
  @Nullable private Callback parent;

  protected LocalBranchAction(@NotNull CommitLabels labels) {
    this.labels = labels;
  }

  protected abstract boolean isApplicable(@NotNull ActionSubject subject, @NotNull ActionContext context);

  protected abstract boolean isAvailable(@NotNull ActionSubject subject, @Nullable ActionContext context);

  protected abstract void execute(@NotNull ActionSubject subject, @NotNull ActionContext context);

  // runs the action on the subject when it applies; its dialogs belong to the subject's window
  public final boolean run(@NotNull ActionSubject subject, @NotNull ActionContext context) {
    // Availability is checked first; unlike isApplicable, isAvailable must also cope with a null
    // context.
    if (!isAvailable(subject, context) || !isApplicable(subject, context)) {
      return false;
    }
    // The owner is stored before execute so that dialogs opened during the run belong to it; it
    // stays set afterwards.
    parent = subject.getOwner();
    execute(subject, context);
    return true;
  }

  // the window the dialogs belong to
  @NotNull
  protected Callback getParentComponent() {
    final Callback owner = parent;
    // Before any run, dialogs fall back to the active shell of the default display, looked up only
    // when the callback is called.
    return owner != null ? owner : () -> org.eclipse.swt.widgets.Display.getDefault().getActiveShell();
  }
}
