package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A menu action of the repository window that works on the selection of the active view: it is
 * enabled while its Git command applies to the selection and runs that command in the background,
 * then refreshes the window.
 */
abstract class RepoAction extends ActionBase {
  private static final AppLogger LOG = LogFactory.getLogger("norterex.actions");

  @NotNull final StatusModel model;

  RepoAction(@NotNull StatusModel model, @NotNull String text) {
    this.model = model;
    setText(text);
  }

  /** The arguments of the Git command for the selection, null when the action does not apply to it. */
  @Nullable
  abstract List<String> arguments(@NotNull aJm selection);

  /** Asks what the command needs (a name, a confirmation); false cancels. */
  boolean prepare(@NotNull aJm selection) {
    return true;
  }

  @Nullable
  final aJm selection() {
    return model.a_7();
  }

  @Override
  protected void refreshState() {
    final aJm selection = selection();
    // Called on each state refresh, so arguments must not ask the user; asking belongs in prepare.
    setEnabled(selection != null && arguments(selection) != null);
  }

  // run by a view directly (double-click, Enter): as if chosen from a menu
  @Override
  protected void run() {
    execute();
  }

  @Override
  protected void perform() {
    final aJm selection = selection();
    // No selection or a cancelled prepare runs nothing.
    if (selection == null || !prepare(selection)) {
      return;
    }
    // Arguments are computed again after prepare; null then runs nothing.
    final List<String> arguments = arguments(selection);
    if (arguments != null) {
      runInBackground(selection.getRepoDir(), arguments);
    }
  }

  /** Runs the Git command in the background; a failure is shown, then the window refreshes. */
  final void runInBackground(@NotNull Path dir, @NotNull List<String> arguments) {
    // Taken on the calling thread; null off the UI thread, and then there is no error dialog and
    // no refresh.
    final Display display = Display.getCurrent();
    final Thread thread = new Thread(() -> {
      String failure = null;
      try {
        final GitCommandRunner.Result result = model.getGitExecutable().newRunner(dir, null).execute(arguments);
        if (result.exitCode != 0) {
          // A non-zero exit reports stderr, or stdout when stderr is blank.
          failure = result.stderr.isBlank() ? result.stdout : result.stderr;
        }
      }
      catch (GitException e) {
        failure = e.getMessage();
      }
      final String message = failure;
      if (message != null) {
        LOG.info("git " + arguments + " failed: " + message);
      }
      // If the window closed meanwhile, the result is only logged.
      if (display != null && !display.isDisposed()) {
        display.asyncExec(() -> {
          if (message != null) {
            ActionDialogs.showError(shell(), text, message.trim());
          }
          // The window refreshes after success and failure alike.
          model.refresh();
        });
      }
    }, "action " + text);
    // A daemon thread, so a running command does not keep the JVM alive at exit.
    thread.setDaemon(true);
    thread.start();
  }

  /** Runs the command in the background, then reads the active repository again. */
  final void run(@NotNull BaseView command) {
    // Taken before the command starts, so the repository active now is the one refreshed.
    final RepositoryRefresher refresher = refresher();
    CommandRunner.getDefault().run(command, RepoAction::shell, null).thenRun(() -> {
      if (refresher != null) {
        refresher.refresh(command.getHost());
      }
    });
  }

  /** What reads the active repository again (its model); null while none is active. */
  @Nullable
  final RepositoryRefresher refresher() {
    final RepoContext active = model.getActive();
    return active != null ? new RepositoryRefresher(active.modelManager, null, null, null, null, null, null, null) : null;
  }

  /** Runs a Git command and returns its output; on failure shows the error and returns null. */
  @Nullable
  final String read(@NotNull Path dir, @NotNull String... arguments) {
    try {
      // Runs on the calling thread and blocks it until git ends; errors are shown as dialogs.
      final GitCommandRunner.Result result = model.getGitExecutable().newRunner(dir, null).execute(Arrays.asList(arguments));
      if (result.exitCode == 0) {
        return result.stdout;
      }
      ActionDialogs.showError(shell(), text, result.stderr.trim());
    }
    catch (GitException e) {
      ActionDialogs.showError(shell(), text, String.valueOf(e.getMessage()));
    }
    return null;
  }

  /** The first remote of the repository, "origin" when it has none listed. */
  @NotNull
  final String remote(@NotNull Path dir) {
    final String remotes = read(dir, "remote");
    final List<String> names = remotes != null ? GitCommandRunner.lines(remotes) : List.of();
    // If "git remote" fails, the error is shown and "origin" is still returned.
    return names.isEmpty() ? "origin" : names.get(0).trim();
  }

  @NotNull
  static List<String> git(@NotNull String... arguments) {
    // A mutable copy, so callers can append.
    return new ArrayList<>(Arrays.asList(arguments));
  }

  /** The arguments followed by "--" and the selected files; null when no file is selected. */
  @Nullable
  static List<String> withPaths(@NotNull aJm selection, @NotNull String... arguments) {
    // An empty selection gives null, which disables the action.
    if (selection.getPaths().isEmpty()) {
      return null;
    }
    final List<String> list = git(arguments);
    // "--" ends the options, so a path like "-x" is taken as a path.
    list.add("--");
    list.addAll(selection.getPaths());
    return list;
  }

  /** The selected branch's short name, null when no branch is selected. */
  @Nullable
  static String branch(@NotNull aJm selection) {
    final String ref = selection.getRef();
    if (ref == null) {
      return null;
    }
    // "refs/heads/main" gives "main". Other refs/ names give null, and names without refs/ are
    // returned as they are.
    if (ref.startsWith("refs/heads/")) {
      return ref.substring("refs/heads/".length());
    }
    return ref.startsWith("refs/") ? null : ref;
  }

  /** The selected commit, else the selected ref; null when neither is selected. */
  @Nullable
  static String revision(@NotNull aJm selection) {
    return selection.getCommit() != null ? selection.getCommit() : selection.getRef();
  }

  @NotNull
  static Shell shell() {
    final Display display = Display.getDefault();
    final Shell active = display.getActiveShell();
    // The active shell, else the first open one, else a new shell on the display.
    if (active != null) {
      return active;
    }
    final Shell[] shells = display.getShells();
    return shells.length > 0 ? shells[0] : new Shell(display);
  }

  static void copy(@NotNull String text) {
    final Clipboard clipboard = new Clipboard(Display.getDefault());
    try {
      clipboard.setContents(new Object[]{text}, new Transfer[]{TextTransfer.getInstance()});
    }
    finally {
      // Disposed even when setContents throws.
      clipboard.dispose();
    }
  }

  @Nullable
  final String ask(@NotNull String message, @NotNull String initial) {
    return ActionDialogs.ask(shell(), text, message, initial);
  }

  final boolean confirm(@NotNull String message) {
    return ActionDialogs.confirm(shell(), text, message);
  }
}
