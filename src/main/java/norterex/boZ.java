package norterex;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The job of a repository action: whether it can run in the repository's present state and what it
 * does there; aRL makes a menu trigger of it. Git work runs in the background and ends with a refresh.
 */
public abstract class boZ {
  /**
   * One shared instance for all jobs.
   */
  private static final bsb QUESTIONS = new bsb();
  private static final bsc TEXTS = new bsc();

  @NotNull protected final aSq repo;
  @NotNull protected final aSp selection;
  /**
   * Empty until a subclass calls setTitle in its constructor.
   */
  @NotNull private String title = "";

  protected boZ(@NotNull aSq repo, @NotNull aSp selection) {
    this.repo = repo;
    this.selection = selection;
  }

  /** The text of the job's menu item. */
  @NotNull
  public final String getTitle() {
    return title;
  }

  protected final void setTitle(@NotNull String title) {
    this.title = title;
  }

  /** Whether the job can run on the repository in its present state and the present selection. */
  protected abstract boolean canRun(@NotNull HeadInfo repository);

  /** Does the job; called on the event thread. */
  protected abstract void run(@NotNull bEY context, @NotNull HeadInfo repository);

  /**
   * False with no open repository, so canRun never sees null.
   */
  public final boolean isEnabled() {
    final HeadInfo repository = repo.getRepository();
    return repository != null && canRun(repository);
  }

  /**
   * Checks canRun again at the moment of running, so a menu built earlier cannot run a job whose
   * state no longer fits.
   */
  public final void perform(@NotNull bEY context) {
    final HeadInfo repository = repo.getRepository();
    if (repository != null && canRun(repository)) {
      run(context, repository);
    }
  }

  /** Runs the Git commands one after the other in the background, then refreshes the model. */
  @SafeVarargs
  protected final void git(@NotNull bEY context, @NotNull String title, @NotNull List<String>... commands) {
    // The runner is made on the calling thread, before the background task starts.
    final GitCommandRunner runner = repo.newRunner();
    // The refresh comes once, after all commands of this call.
    context.runInBackground(title, () -> {
      for (List<String> command : commands) {
        // Each command starts only after the previous one returned.
        runner.run(command);
      }
    }, repo::refresh);
  }

  protected final void git(@NotNull bEY context, @NotNull String title, @NotNull String... args) {
    // A single command: the arguments become one list.
    git(context, title, Arrays.asList(args));
  }

  /** The output of a Git command run at once (for reading state, not for changes). */
  @NotNull
  protected final String gitOutput(@NotNull String... args) throws GitException {
    // A fresh runner on each call; GitException goes to the caller.
    return repo.newRunner().run(args);
  }

  @NotNull
  protected static List<String> args(@NotNull String first, @NotNull List<String> more) {
    // New mutable list, first then more in order: "push" with [a, b] gives [push, a, b].
    final List<String> result = new ArrayList<>();
    result.add(first);
    result.addAll(more);
    return result;
  }

  @NotNull
  protected static List<String> command(@NotNull String... args) {
    // Copied into an ArrayList so callers may add to it; Arrays.asList alone is fixed-size.
    return new ArrayList<>(Arrays.asList(args));
  }

  protected final boolean confirm(@NotNull bEY context, @NotNull String title, @NotNull String message) {
    // With no shell, or a disposed one, bsb answers true without asking.
    return QUESTIONS.confirm(context.getShell(), title, message);
  }

  @Nullable
  protected final String ask(@NotNull bEY context, @NotNull String title, @NotNull String prompt, @NotNull String initial) {
    // Callers treat null as cancelled, as bgj does.
    return TEXTS.askText(context.getShell(), title, prompt, initial);
  }

  /** Whether the repository's Git directory holds the file or directory (MERGE_HEAD, rebase-merge, ...). */
  protected static boolean inGitDir(@NotNull HeadInfo repository, @NotNull String name) {
    // Relative to the Git directory, not the working tree.
    return Files.exists(repository.getStore().getGitDir().resolve(name));
  }

  protected static boolean isMerging(@NotNull HeadInfo repository) {
    // MERGE_HEAD exists while a merge waits to be concluded.
    return inGitDir(repository, "MERGE_HEAD");
  }

  protected static boolean isRebasing(@NotNull HeadInfo repository) {
    // Merge-based rebases use rebase-merge, apply-based ones rebase-apply.
    return inGitDir(repository, "rebase-merge") || inGitDir(repository, "rebase-apply");
  }

  protected static boolean isBisecting(@NotNull HeadInfo repository) {
    // BISECT_LOG exists while a bisect session is in progress.
    return inGitDir(repository, "BISECT_LOG");
  }

  /** The selected local branch, or null. */
  @Nullable
  protected final RefName selectedBranch() {
    final RefName ref = selection.getRef();
    // Remote refs and HEAD itself never count.
    return ref != null && ref.isLocal() && !ref.equals(RefName.HEAD) ? ref : null;
  }

  /** The selected commit, else the commit of the selected ref, else null. */
  @Nullable
  protected final String selectedRevision() {
    // A selected commit wins over a selected ref.
    final String commit = selection.getCommit();
    if (commit != null) {
      return commit;
    }
    final RefName ref = selection.getRef();
    // The ref's full id, left for Git to resolve.
    return ref != null ? ref.getFullId() : null;
  }
}
