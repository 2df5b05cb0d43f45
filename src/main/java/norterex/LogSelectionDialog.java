package norterex;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lists the commits of a branch (HEAD without one) and lets the user choose one; the chosen commit's full
 * message is the result, and the task given to open runs when one was chosen.
 */
public class LogSelectionDialog {
  private static final Logger2 LOG = LogFactory.getLogger("commit.notes");

  @Nullable private final Path workTree;
  @Nullable private final Repository repository;
  @Nullable private final String start;
  @Nullable private final LogView selection;
  @NotNull private final Callback callback;
  @Nullable private String result;

  public LogSelectionDialog(@NotNull ViewHost repository, @Nullable Entry commitInfo, @Nullable RepositoryProvider repositoryState,
                            @Nullable BranchState branchRef, @NotNull ActionContext2 context2, @NotNull Callback uiContext) {
    // Reads the log through the host's work tree. It starts at the branch's full id, or at HEAD
    // when there is no branch.
    this(repository.getWorkTree(), null, branchRef != null ? branchRef.getBranch().getFullId() : null, context2.getSelection(), uiContext);
  }

  /**
   * When a repository is given, the work tree is ignored and the repository is left open here.
   */
  protected LogSelectionDialog(@Nullable Path workTree, @Nullable Repository repository, @Nullable String start, @Nullable LogView selection,
                               @NotNull Callback callback) {
    this.workTree = workTree;
    this.repository = repository;
    this.start = start;
    this.selection = selection;
    this.callback = callback;
  }

  /** The full message of the chosen commit, null until one was chosen. */
  public @Nullable String getResult() {
    return result;
  }

  /** Shows the commits (on the UI thread) and runs the task if the user chose one. */
  public void open(@NotNull DialogTask task) {
    final List<RevCommit> commits;
    try {
      commits = readCommits();
    } catch (GitException | java.io.IOException e) {
      LOG.warn("could not read the log: " + e.getMessage());
      // Shows the same failure to the user that went to the log, including the exception's
      // message.
      MessageBoxes.showError("log.selection.failed", "Select from Log", "Could not read the log.", e.getMessage(), true, callback);
      return;
    }
    // Uses the LogView from the context when there is one; otherwise a DialogLogView shows the
    // list.
    final LogView view = selection != null ? selection : new DialogLogView();
    final int index = view.choose("Select from Log", "Choose the commit whose message should be used:", LogContext.COLUMNS, LogContext.toRows(commits), callback);
    // A cancel (-1) ends here: the result keeps its old value and the task does not run.
    if (index < 0) {
      return;
    }
    // The result is set before the task runs, so the task can read it through getResult.
    result = commits.get(index).getFullMessage();
    task.run();
  }

  private List<RevCommit> readCommits() throws GitException, java.io.IOException {
    if (repository != null) {
      return read(repository);
    }
    if (workTree == null) {
      throw new GitException("The repository has no work tree.");
    }
    // A repository opened here is closed once the commits are read; the RevCommits in the returned
    // list stay usable.
    try (Repository repo = new FileRepositoryBuilder().findGitDir(workTree.toFile()).setMustExist(true).build()) {
      return read(repo);
    }
  }

  private List<RevCommit> read(@NotNull Repository repo) throws GitException, java.io.IOException {
    // A start that does not resolve falls back to HEAD. An unborn HEAD gives an empty list, so the
    // choice is empty.
    ObjectId id = start != null ? repo.resolve(start) : null;
    if (id == null) {
      id = repo.resolve("HEAD");
    }
    // At most LogContext.LIMIT commits are read, beginning at the resolved commit.
    return id != null ? RepoCommits.readLog(repo, id, LogContext.LIMIT) : List.of();
  }
}
