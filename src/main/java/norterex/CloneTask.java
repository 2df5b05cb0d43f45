package norterex;

import org.jetbrains.annotations.NotNull;

/** The clone phase of a repository's controls: started with what to clone, it runs the clone. */
class CloneTask extends AbstractRepoTask {
  final RepoContext repo;

  /**
   * The base class gets context, while cloneTo runs on repo.
   */
  CloneTask(RepoContext repo, ProgressPhase state, Runnable onCadence, RepoContext context) {
    super(state, onCadence, context);
    this.repo = repo;
  }

  @Override
  public void onStart(@NotNull TaskContext context) {
    // Clones with the config this task was started with.
    repo.cloneTo(context.getConfig());
  }

  @Override
  public @NotNull InitTaskState createState() {
    return new InitTaskState(this);
  }

  @Override
  protected void handleFailure(@NotNull GitException failure) {
    // the clone panel keeps the failed clone's output on show
  }
}
