package norterex;

import org.jetbrains.annotations.NotNull;

/** The state of the init phase: the task and the phase the controls are in. */
final class InitTaskState {
  @NotNull private final AbstractRepoTask task;

  InitTaskState(@NotNull AbstractRepoTask task) {
    this.task = task;
  }

  @NotNull AbstractRepoTask getTask() {
    return task;
  }

  @NotNull ProgressPhase getPhase() {
    // Not stored: it always follows the task's current phase.
    return task.getPhase();
  }
}
