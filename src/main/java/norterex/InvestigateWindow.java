package norterex;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The investigate window: the history of one line through the commits of its file, newest first.
 * LineMapper follows the line from each version to the one before; where it finds no equal line,
 * that commit changed (or added) the line, and the line is followed on through the changed hunk.
 */
public final class InvestigateWindow {
  private final Shell shell;
  private final Table table;
  private final List<Change> changes;

  /** A commit that changed the line: the 1-based line number and the line's text in that commit. */
  public static final class Change {
    public final RevCommit commit;
    public final int line;
    public final String text;

    Change(@NotNull RevCommit commit, int line, @NotNull String text) {
      this.commit = commit;
      this.line = line;
      this.text = text;
    }
  }

  private InvestigateWindow(@NotNull Display display, @NotNull Repository repository, @NotNull String path, int line, @Nullable String anchorCommit) throws IOException, GitAPIException {
    // The line is 1-based and history takes 0-based, so 0 or -3 become index 0 and the title shows
    // ":1".
    changes = history(repository, path, Math.max(line, 1) - 1, anchorCommit);
    shell = new Shell(display);
    shell.setText("Investigate - " + path + ":" + Math.max(line, 1));
    shell.setLayout(new FillLayout());
    table = new Table(shell, SWT.FULL_SELECTION | SWT.BORDER);
    table.setHeaderVisible(true);
    column("Commit", 80);
    column("Author", 140);
    column("Date", 130);
    column("Line", 50);
    column("Text", 400);
    column("Message", 300);
    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    for (Change change : changes) {
      final TableItem item = new TableItem(table, SWT.NONE);
      item.setData(change);
      // Commit time is in seconds; the long multiplication gives Date milliseconds without int
      // overflow. Tabs become four spaces so the text column lines up.
      item.setText(new String[] {change.commit.abbreviate(7).name(), change.commit.getAuthorIdent().getName(),
        format.format(new Date(change.commit.getCommitTime() * 1000L)), String.valueOf(change.line),
        change.text.replace("\t", "    "), change.commit.getShortMessage()});
    }
    if (!changes.isEmpty()) {
      // The first row is the newest change.
      table.setSelection(0);
    }
    shell.setSize(1100, 400);
    shell.open();
  }

  /** Opens the history of FILE[:LINE]; null when the file is in no repository. */
  @Nullable
  public static InvestigateWindow open(@NotNull Display display, @NotNull String fileAndLine, @Nullable String anchorCommit) throws IOException, GitAPIException {
    final BlameWindow.FileLine target = BlameWindow.FileLine.parse(fileAndLine);
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(target.file);
    // No .git directory was found from the file upwards, so no repository.
    if (builder.getGitDir() == null) {
      return null;
    }
    // The whole history is read in the constructor, so the repository may close once the window is
    // built.
    try (Repository repository = builder.setMustExist(true).build()) {
      return new InvestigateWindow(display, repository, target.pathIn(repository), target.line, anchorCommit);
    }
  }

  @NotNull
  public Shell getShell() {
    return shell;
  }

  @NotNull
  public List<Change> getChanges() {
    return changes;
  }

  /** The commits that changed the 0-based line of the path at the anchor (else HEAD), newest first. */
  @NotNull
  static List<Change> history(@NotNull Repository repository, @NotNull String path, int line, @Nullable String anchorCommit) throws IOException, GitAPIException {
    // An anchor that does not resolve gives an empty history.
    final ObjectId start = repository.resolve(anchorCommit != null ? anchorCommit : "HEAD");
    final List<RevCommit> commits = new ArrayList<>();
    if (start != null) {
      // Only commits that touched the path, in log order, newest first.
      for (RevCommit commit : new Git(repository).log().add(start).addPath(path).call()) {
        commits.add(commit);
      }
    }
    final List<Change> result = new ArrayList<>();
    int current = line;
    for (int i = 0; i < commits.size(); i++) {
      final Blob version = read(repository, commits.get(i), path);
      final List<BlobLine> lines = version != null ? version.lines() : List.of();
      // Stops once the file is missing at this commit or the line lies outside it, for instance
      // after an added line set current to -1.
      if (current < 0 || current >= lines.size()) {
        break;
      }
      final Blob older = i + 1 < commits.size() ? read(repository, commits.get(i + 1), path) : null;
      final LineMapper mapper = LineMapper.create(version, older, older);
      final Integer mapped = mapper != null ? mapper.mapLine(current) : null;
      // An equal line exists in the older version, so this commit left the line alone; follow it
      // to its position there.
      if (mapped != null) {
        current = mapped;
        continue;
      }
      // Stored 1-based, as shown in the table.
      result.add(new Change(commits.get(i), current + 1, lines.get(current).toString()));
      // The oldest commit has no older version, so the walk ends with it.
      current = older != null ? inChangedHunk(version, older, current) : -1;
    }
    return result;
  }

  // The line of the older version at the same offset in the hunk that holds the line; -1 when the
  // hunk has no lines there (the line was added).
  private static int inChangedHunk(@NotNull Blob version, @NotNull Blob older, int line) {
    final LineList newer = new LineList();
    version.lines().forEach(l -> newer.add(l.getKey()));
    final LineList previous = new LineList();
    older.lines().forEach(l -> previous.add(l.getKey()));
    // Both versions are compared by each line's key.
    for (LineRange range : LineDiffer.diff(newer, previous)) {
      if (range.getStart() <= line && line <= range.getEnd()) {
        return range.getOtherEnd() < range.getOtherStart() ? -1 : Math.min(range.getOtherStart() + line - range.getStart(), range.getOtherEnd());
      }
    }
    // No hunk holds the line, so the history ends here.
    return -1;
  }

  @Nullable
  private static Blob read(@NotNull Repository repository, @NotNull RevCommit commit, @NotNull String path) throws IOException {
    try (TreeWalk walk = TreeWalk.forPath(repository, path, commit.getTree())) {
      // forPath answers null when the path is absent from that commit's tree.
      return walk != null ? new Blob(repository.open(walk.getObjectId(0)).getBytes()) : null;
    }
  }

  private void column(@NotNull String text, int width) {
    final TableColumn column = new TableColumn(table, SWT.LEFT);
    column.setText(text);
    column.setWidth(width);
  }
}
