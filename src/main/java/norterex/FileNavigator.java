package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.miratra.norterex.AppContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the commit views in step with the history selection: for a single selected commit it
 * loads the commit's details and changed files with git in the background and hands them to the
 * details and files views; choosing a file in the details selects it in the files view.
 */
final class FileNavigator {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.std.fileNavigator");

  @NotNull private final FilesView files;
  @NotNull private final FileStatusView fileStatus;
  @NotNull private final FilesPanel filesPanel;
  @NotNull private final AppContext settings;
  @NotNull private final DataProvider dataProvider;
  /** Counts the requests; a result that arrives after a newer request (or dispose) is dropped. */
  private int generation;
  @Nullable private IdSource shown;

  FileNavigator(@NotNull FilesView files, @NotNull FileStatusView fileStatus, @NotNull FilesPanel filesPanel, @NotNull AppContext settings,
                @NotNull DataProvider dataProvider) {
    this.files = files;
    this.fileStatus = fileStatus;
    this.filesPanel = filesPanel;
    this.settings = settings;
    this.dataProvider = dataProvider;
  }

  /** The history selection changed: entries are the selected graph nodes (LogGraphNode). */
  void update(@NotNull List entries, @Nullable HeadInfo head, @Nullable RefsSnapshot refs) {
    // Only a single selected node loads details, and entries must be LogGraphNode.
    final IdSource commit = entries.size() == 1 ? ((LogGraphNode) entries.get(0)).getCommitId() : null;
    if (commit == null || head == null) {
      shown = null;
      // Bumping the generation drops results still coming for the previous commit.
      generation++;
      // Several commits show for example "3 commits selected", and none shows empty text.
      fileStatus.clear(entries.size() > 1 ? entries.size() + " commits selected" : "");
      files.setFiles(null, null, null, new ArrayList<>());
      return;
    }
    // Selecting the commit already shown again does not reload it.
    if (commit.equals(shown)) {
      return;
    }
    shown = commit;
    final int request = ++generation;
    final Path root = head.getPath();
    final GitExecutable git = settings.getGraphOptions().getPrimaryProvider().get();
    // Read here on the calling thread, before the background task starts.
    final String dateFormat = fileStatus.isCommitDate() ? "%cd" : "%ad";
    settings.getExecutor().execute(() -> {
      try {
        final GitCommandRunner runner = git.newRunner(root, null);
        // Output lines: 0 id, 1 parents, 2 author with email, 3 date, and 4 onward the message.
        final String header = runner.run("show", "-s", "--format=%H%n%P%n%an <%ae>%n" + (dateFormat) + "%n%B", commit.getId());
        // --root lists the files of a root commit, -M reports renames, and -r lists files inside
        // directories.
        final String changes = runner.run("diff-tree", "--no-commit-id", "--root", "-r", "-M", "--name-status", commit.getId());
        // The -1 limit keeps trailing empty lines of the message.
        final List<String> lines = Arrays.asList(header.split("\n", -1));
        final String[] parents = lines.size() > 1 ? lines.get(1).trim().split(" ") : new String[0];
        // Only the first parent is used. A root commit's parents line is blank, so parent is null.
        final IdSource parent = parents.length > 0 && !parents[0].isEmpty() ? ObjectIds.of(org.eclipse.jgit.lib.ObjectId.fromString(parents[0])) : null;
        final List<FileStatusView.ChangedFile> changed = parseNameStatus(changes);
        dataProvider.execute(() -> {
          // A newer request or dispose has replaced this one, so the result is dropped.
          if (request != generation) {
            return;
          }
          final FilesState state = new FilesState(root, commit, parent, null);
          fileStatus.setCommit(lines, changed, state);
          files.setFiles(root, commit, parent, changed);
        });
      } catch (GitException e) {
        LOG.warn("commit " + commit.getId() + " could not be read: " + e.getMessage());
        dataProvider.execute(() -> {
          // The error is shown only for the latest request; without a message, toString is shown.
          if (request == generation) {
            fileStatus.clear(e.getMessage() != null ? e.getMessage() : e.toString());
          }
        });
      }
    });
  }

  /** Selects the chosen file in the files view, which shows its diff. */
  void navigate(@NotNull SelectionItem item, @NotNull FilesState context, @Nullable Object line, @Nullable Object column,
                @Nullable Object origin) {
    // Ignored unless the state belongs to the commit still shown.
    if (context.commit != null && context.commit.equals(shown)) {
      files.select((String) item.getId());
    }
  }

  void dispose() {
    // Results still in flight are dropped after dispose.
    generation++;
    shown = null;
  }

  /** The lines of `git diff-tree --name-status`: status letter(s), tab, path (a rename: old tab new). */
  @NotNull
  static List<FileStatusView.ChangedFile> parseNameStatus(@NotNull String output) {
    final List<FileStatusView.ChangedFile> result = new ArrayList<>();
    // Lines without a tab, such as a blank one, are skipped. Example: "R100\told.txt\tnew.txt"
    // gives path new.txt and status "R".
    for (String line : output.split("\n")) {
      final String[] parts = line.split("\t");
      if (parts.length >= 2) {
        result.add(new FileStatusView.ChangedFile(parts[parts.length - 1], parts[0].substring(0, 1)));
      }
    }
    return result;
  }
}
