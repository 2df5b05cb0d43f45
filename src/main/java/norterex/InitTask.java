/*
 * Task for the init phase that hands its phase, callback and context to the base task, builds its
 * state object from itself and does nothing on failure.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class InitTask extends AbstractRepoTask implements RepoInitHandler {
  final RepoContext repo;

  InitTask(RepoContext repo, ProgressPhase state, Runnable onCadence, RepoContext context) {
    super(state, onCadence, context);
    this.repo = repo;
  }

  @Override
  public void onStart(TaskContext cadence) {
    throw new UncheckedException();
  }

  @Override
  public InitTaskState createState() {
    return new InitTaskState(this);
  }

  @Override
  protected void handleFailure(@NotNull GitException exception) {
    // Failures need no extra handling for an init task.
  }
}
