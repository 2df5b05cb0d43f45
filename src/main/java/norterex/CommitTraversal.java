package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the history of one file or directory with git log (following renames of a file), newest
 * first, up to `std.fileHistory.limit` commits (default 1000), on the shared executor (not the
 * window's task queue, so the window does not turn busy); the result comes on the UI thread.
 */
final class CommitTraversal {
  static final String LIMIT = "std.fileHistory.limit";
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.std.fileHistory");

  @NotNull private final SettingsStore config;
  @NotNull private final GitServices git;
  @Nullable private final Path defaultRepository;
  @NotNull private final Executor executor;
  @NotNull private final Callback callback;

  CommitTraversal(@NotNull SettingsStore config, @NotNull TaskQueue queue, @NotNull GitServices git, @Nullable Path defaultRepository,
                  @NotNull Executor executor, @NotNull Callback callback) {
    this.config = config;
    this.git = git;
    this.defaultRepository = defaultRepository;
    this.executor = executor;
    this.callback = callback;
  }

  /**
   * Lists the commits that changed path in repository (null: the default repository) and hands
   * them to result on the UI thread of the window; a failed walk gives an empty list.
   */
  void historyOf(@Nullable Path repository, @NotNull String path, @NotNull Consumer<List<IdSource>> result) {
    final Path root = repository != null ? repository : defaultRepository;
    if (root == null) {
      // Without a repository the empty list is given at once, on the calling thread.
      result.accept(new ArrayList<>());
      return;
    }
    final int limit = config.getInt(LIMIT, 1000);
    // Decided before the task runs. Only a file gets --follow, because git follows renames of a
    // single file only.
    final boolean file = root.resolve(path).toFile().isFile();
    executor.execute(() -> {
      final List<IdSource> commits = new ArrayList<>();
      try {
        // %H prints one full commit id per line; -n caps the count at limit.
        final List<String> args = new ArrayList<>(List.of("log", "--format=%H", "-n", String.valueOf(limit)));
        if (file) {
          args.add("--follow");
        }
        // "--" makes git read path as a path even when it looks like a revision or an option.
        args.add("--");
        args.add(path);
        for (String line : git.getPrimaryProvider().get().newRunner(root, null).run(args).split("\n")) {
          if (!line.isBlank()) {
            // A line that is no full id throws IllegalArgumentException, which ends the loop; the
            // ids read before it are kept.
            commits.add(ObjectIds.of(org.eclipse.jgit.lib.ObjectId.fromString(line.trim())));
          }
        }
      } catch (GitException | IllegalArgumentException e) {
        // After a failure the commits read so far, possibly none, are still handed on.
        LOG.warn("history of " + path + " could not be read: " + e.getMessage());
      }
      final org.eclipse.swt.widgets.Shell shell = callback.getShell();
      // When the window is gone, result is never called.
      if (shell != null && !shell.isDisposed()) {
        shell.getDisplay().asyncExec(() -> {
          // Checked again because the shell can be disposed between posting and running.
          if (!shell.isDisposed()) {
            result.accept(commits);
          }
        });
      }
    });
  }
}
