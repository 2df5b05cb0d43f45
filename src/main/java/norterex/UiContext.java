package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the actions of a repository window reach the window through: its shell, the repository it
 * shows, the selection, the Git executable, and the refresh of the model after a change.
 */
public class UiContext implements Callback, RepositoryTree {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.actions");

  private final @NotNull Callback callback;
  private final @NotNull Supplier<HeadInfo> head;
  private final @NotNull GitExecutable git;
  private final @NotNull Runnable refresher;
  private final @NotNull SelectionContext selection;
  private final @NotNull Navigation navigation;
  /**
   * Set and read from different threads, hence volatile.
   */
  private volatile @Nullable Runnable stopHandler;

  public UiContext(@NotNull Callback callback, @NotNull Supplier<HeadInfo> head, @NotNull GitExecutable git,
                   @NotNull Runnable refresher, @NotNull SelectionContext selection) {
    this.callback = callback;
    this.head = head;
    this.git = git;
    this.refresher = refresher;
    this.selection = selection;
    this.navigation = new Navigation(selection);
  }

  // the commits the window went to
  public @NotNull Navigation getNavigation() {
    return navigation;
  }

  // what stops the window's running work (a refresh, a search), null when nothing runs
  public void setStopHandler(@Nullable Runnable stopHandler) {
    this.stopHandler = stopHandler;
  }

  public @Nullable Runnable getStopHandler() {
    return stopHandler;
  }

  public @NotNull Callback getCallback() {
    return callback;
  }

  @Override
  public @Nullable Shell getShell() {
    return callback.getShell();
  }

  // the repository the window shows; required: fails when there is none
  public @Nullable HeadInfo getHeadInfo(boolean required) {
    final HeadInfo info = head.get();
    // Without required, callers must handle null.
    if (info == null && required) {
      throw new IllegalStateException("No repository open");
    }
    return info;
  }

  public @NotNull SelectionContext getSelection() {
    return selection;
  }

  public @NotNull GitExecutable getGit() {
    return git;
  }

  public @Nullable Path getWorkTree() {
    final HeadInfo info = head.get();
    return info != null ? info.getPath() : null;
  }

  // reloads the model of the window
  public void refresh() {
    refresher.run();
  }

  // runs git in the working tree and returns its output
  public @NotNull String git(@NotNull List<String> args) throws GitException {
    final Path dir = getWorkTree();
    if (dir == null) {
      throw new GitException("No repository open");
    }
    // Runs in the working tree of the repository shown at the time of the call.
    return git.newRunner(dir, null).run(args);
  }

  public @NotNull String git(@NotNull String... args) throws GitException {
    return git(Arrays.asList(args));
  }

  // runs git commands one after the other while the window shows busy, reports a failure, and
  // refreshes the model; true when all succeeded
  public boolean runGit(@NotNull String title, @NotNull List<List<String>> commands) {
    // An array, since the lambda cannot assign a local.
    final GitException[] failure = {null};
    // Runs on the calling thread and returns when the commands are done.
    BusyIndicator.showWhile(null, () -> {
      for (List<String> args : commands) {
        try {
          git(args);
        } catch (GitException e) {
          failure[0] = e;
          // The first failure stops the rest; later commands do not run.
          return;
        }
      }
    });
    // Refreshed also after a failure, as earlier commands may have changed the repository.
    refresh();
    if (failure[0] != null) {
      // Logged always; the dialog only shows while the window has a shell.
      LOG.warn(title + " failed: " + failure[0].getMessage());
      final Shell shell = getShell();
      if (shell != null) {
        final String details = failure[0].getDetails();
        ActionDialogs.showError(shell, title, failure[0].getMessage() + (details != null ? "\n\n" + details : ""));
      }
      return false;
    }
    return true;
  }

  public boolean runGit(@NotNull String title, @NotNull String... args) {
    final List<List<String>> commands = new ArrayList<>();
    commands.add(Arrays.asList(args));
    return runGit(title, commands);
  }

  // the output of a read-only git command, null (with the error shown) when it fails
  public @Nullable String query(@NotNull String title, @NotNull String... args) {
    try {
      return git(args);
    } catch (GitException e) {
      final Shell shell = getShell();
      if (shell != null) {
        ActionDialogs.showError(shell, title, e.getMessage());
      }
      return null;
    }
  }

  // the output of a read-only git command, null when it fails (nothing shown)
  public @Nullable String quiet(@NotNull String... args) {
    try {
      return git(args);
    } catch (GitException e) {
      return null;
    }
  }

  // the value of a git config key, null when unset
  public @Nullable String config(@NotNull String key) {
    try {
      // git config --get exits with an error for an unset key, which lands in the catch. An empty
      // value also counts as unset.
      final String value = git("config", "--get", key).trim();
      return value.isEmpty() ? null : value;
    } catch (GitException e) {
      return null;
    }
  }

  public @Nullable String ask(@NotNull String title, @NotNull String message, @NotNull String initial) {
    final Shell shell = getShell();
    // Null, as for a cancelled question, when there is no shell.
    return shell != null ? ActionDialogs.ask(shell, title, message, initial) : null;
  }

  public boolean confirm(@NotNull String title, @NotNull String message) {
    final Shell shell = getShell();
    // Without a shell, nothing is confirmed.
    return shell != null && ActionDialogs.confirm(shell, title, message);
  }

  public void showText(@NotNull String title, @NotNull String text) {
    final Shell shell = getShell();
    if (shell != null) {
      ActionDialogs.showText(shell, title, text);
    }
  }

  public void showError(@NotNull String title, @NotNull String message) {
    final Shell shell = getShell();
    if (shell != null) {
      ActionDialogs.showError(shell, title, message);
    }
  }
}
