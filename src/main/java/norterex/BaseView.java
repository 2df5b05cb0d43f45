package norterex;

import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A command on the repository of a view, run in the background with the Git executable; what it returns is
 * done on the UI thread afterwards. A command defines its job in one of execute, perform or runFinish: run calls
 * execute, which by default builds the operation's request and calls perform, which by default calls runFinish.
 */
public abstract class BaseView {
  protected static final Logger2 LOG = LogFactory.getLogger("norterex.command");

  private final ViewHost host;

  protected BaseView(@NotNull ViewHost host) {
    this.host = host;
  }

  public @NotNull ViewHost getHost() {
    return host;
  }

  // whether the command changes the repository
  public boolean isModifying() {
    return true;
  }

  /**
   * Runs the command on the opened repository with git; the command lines and output go to output, each change
   * of the repository is told to onChange.
   */
  public final @Nullable ActionResult run(@NotNull ConfigReader session, @NotNull GitExecutable git, @Nullable CommandOutputHandler output,
                                          @NotNull ProgressMonitor progress, @NotNull CancelFlag cancel, @Nullable Runnable onChange)
    throws GitException {
    // Set first, because execute reads the executable back from the repository for the request.
    session.getRepository().setGitExecutable(git);
    return execute(new RepositoryEntry(host, session), session.getRepository(), new OutputConsole(output), new NodeUpdateHandler(onChange),
                   progress, CancelToken.of(cancel));
  }

  protected @Nullable ActionResult execute(@NotNull RepositoryEntry repositoryState, @NotNull GitRepository repository,
                                           @NotNull OutputConsole console, @NotNull NodeUpdateHandler nodeUpdateHandler,
                                           @NotNull ProgressMonitor progress, @NotNull CancelToken cancel) throws GitException {
    final Request request = new Request(repositoryState.getSession(), repository.getGitExecutable(), console.getSession());
    try {
      return perform(repositoryState, request, console, nodeUpdateHandler, progress, cancel);
    } catch (GitException e) {
      throw e;
    } catch (UnsupportedRepoException e) {
      throw new GitException(e.getMessage(), e);
    }
  }

  protected @Nullable OperationResult perform(@NotNull ActionTarget target, @NotNull Request request, @NotNull RepoConsole console,
                                              @NotNull ProgressSink sink, @NotNull ProgressMonitor monitor, @NotNull CancelFlag cancel)
    throws UnsupportedRepoException {
    // Each run gets fresh results and a fresh state.
    final ActionResult result = runFinish(target, request, new OperationResults(new CachingIndexer(request.getConsole())), new OperationState(),
                                          monitor, cancel);
    // Sent whether runFinish returned null or not, but never when it throws.
    sink.notifyChanged(target, ChangeType.REPOSITORY, false);
    // The result is adapted to an OperationResult through its run method.
    return result != null ? result::run : null;
  }

  protected @Nullable ActionResult runFinish(@NotNull CommandContext commandContext, @NotNull Request adapter, @NotNull OperationResults results,
                                             @NotNull OperationState state, @NotNull ProgressMonitor taskQueue, @NotNull CancelFlag cf)
    throws GitException {
    // Reached only when a subclass overrides none of execute, perform or runFinish.
    throw new UnsupportedOperationException(getClass().getName() + " defines no job");
  }

  /**
   * Refuses action while the repository has no working tree or is in the middle of a merge, rebase, cherry-pick
   * or revert.
   */
  protected void checkAllowed(@NotNull String action, @NotNull Request request) throws GitException {
    final GitRepository repository = request.getRepository();
    // A bare repository has no working tree to run the action in.
    if (repository.isBare()) {
      throw new GitException("Can't start " + action + " in a bare repository.");
    }
    final RepositoryState state = repository.repo.getRepositoryState();
    // Any state but SAFE blocks the action, such as a merge or rebase in progress; the second text
    // says how to get out.
    if (state != RepositoryState.SAFE) {
      throw new GitException("Can't start " + action + ": the repository is in state '" + state.getDescription() + "'.",
                             "Finish or abort the current operation first.");
    }
  }
}
