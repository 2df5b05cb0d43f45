package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What an Integrate run needs of its window: the runner of its jobs, the window of its dialogs, the performer of its steps. */
public interface IntegrateEnvironment {
  default @NotNull JobRunner getRunner() {
    return CommandRunner.getDefault().getTaskRunner();
  }

  default @NotNull UiProvider getUiProvider() {
    // Resolved on each call, so it gives the shell active at that moment, or null when none is.
    return () -> org.eclipse.swt.widgets.Display.getDefault().getActiveShell();
  }

  default @Nullable StepsPerformer getStepsPerformer() {
    // The default runs each step directly; implementations may return null instead.
    return (step, request, progress, context, options, cancel) -> step.perform(request, progress, context, options, cancel);
  }
}
