/*
 * Opens an SWT window that lists the blame of one file. open parses a FILE[:LINE] argument, finds
 * the repository that contains the file, and builds the window while that repository is open. The
 * constructor runs JGit's blame from HEAD or from a given commit, following renames. It then fills
 * one table row per line of the result and selects the requested line. The BlameResult is kept
 * after computeAll has run, so getCommit reads results that are already stored.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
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
 * The blame window of a file (JGit's BlameCommand): each line with the commit that last changed
 * it, its author and date; the given line (1-based) is selected.
 */
public final class BlameWindow {
  private final Shell shell;
  private final Table table;
  private final BlameResult blame;

  private BlameWindow(@NotNull Display display, @NotNull Repository repository, @NotNull String path, int line, @Nullable String anchorCommit) throws IOException, GitAPIException {
    // An anchor that does not resolve gives null here and is reported below as an unknown commit;
    // with no anchor, JGit starts the blame from HEAD.
    final ObjectId start = anchorCommit != null ? repository.resolve(anchorCommit) : null;
    final org.eclipse.jgit.api.BlameCommand command = new Git(repository).blame().setFilePath(path).setFollowFileRenames(true);
    if (start != null) {
      command.setStartCommit(start);
    } else if (anchorCommit != null) {
      throw new IOException("Unknown commit " + anchorCommit);
    }
    // JGit returns null when the path has no history at the start commit, which is turned into an
    // IOException just below.
    blame = command.call();
    if (blame == null) {
      throw new IOException("No history of " + path + (anchorCommit != null ? " at " + anchorCommit : ""));
    }
    // Resolves every line up front, so getSourceCommit and getSourceAuthor, here and in getCommit,
    // return final results.
    blame.computeAll();

    shell = new Shell(display);
    shell.setText("Blame - " + path + (anchorCommit != null ? " @ " + anchorCommit : ""));
    shell.setLayout(new FillLayout());
    table = new Table(shell, SWT.FULL_SELECTION | SWT.BORDER);
    table.setHeaderVisible(true);
    column("Line", 50);
    column("Commit", 80);
    column("Author", 140);
    column("Date", 130);
    column("Text", 600);
    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    // Row i shows line i + 1; a row whose source commit is null keeps only its line number and
    // text.
    for (int i = 0; i < blame.getResultContents().size(); i++) {
      final TableItem item = new TableItem(table, SWT.NONE);
      final RevCommit commit = blame.getSourceCommit(i);
      item.setData(commit);
      item.setText(0, String.valueOf(i + 1));
      if (commit != null) {
        item.setText(1, commit.abbreviate(7).name());
        item.setText(2, blame.getSourceAuthor(i).getName());
        // getCommitTime is in seconds and Date expects milliseconds; the 1000L makes the product a
        // long, so it cannot overflow an int.
        item.setText(3, format.format(new Date(commit.getCommitTime() * 1000L)));
      }
      // Tabs are shown as four spaces in the text column.
      item.setText(4, blame.getResultContents().getString(i).replace("\t", "    "));
    }
    if (line > 0 && line <= table.getItemCount()) {
      table.setSelection(line - 1);
      table.showSelection();
    }
    shell.setSize(1000, 600);
    shell.open();
  }

  /** Opens the blame of FILE[:LINE]; null when the file is in no repository. */
  @Nullable
  public static BlameWindow open(@NotNull Display display, @NotNull String fileAndLine, @Nullable String anchorCommit) throws IOException, GitAPIException {
    final FileLine target = FileLine.parse(fileAndLine);
    // findGitDir searches upward from the file for a git directory; if none is found, the method
    // returns null instead of throwing.
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(target.file);
    if (builder.getGitDir() == null) {
      return null;
    }
    // The repository is closed as soon as the constructor returns, so everything the window needs
    // is read inside the constructor.
    try (Repository repository = builder.setMustExist(true).build()) {
      return new BlameWindow(display, repository, target.pathIn(repository), target.line, anchorCommit);
    }
  }

  @NotNull
  public Shell getShell() {
    return shell;
  }

  @NotNull
  public Table getTable() {
    return table;
  }

  // the commit that last changed the line (0-based)
  @Nullable
  public RevCommit getCommit(int line) {
    // Takes a 0-based row index, so row i of the table is line i + 1.
    return blame.getSourceCommit(line);
  }

  private void column(@NotNull String text, int width) {
    final TableColumn column = new TableColumn(table, SWT.LEFT);
    column.setText(text);
    column.setWidth(width);
  }

  /** A "FILE[:LINE]" argument: the absolute file and the 1-based line (0 when none). */
  static final class FileLine {
    final File file;
    final int line;

    private FileLine(@NotNull File file, int line) {
      this.file = file;
      this.line = line;
    }

    @NotNull
    static FileLine parse(@NotNull String argument) {
      final int colon = argument.lastIndexOf(':');
      if (colon > 0 && argument.substring(colon + 1).matches("\\d+")) {
        return new FileLine(new File(argument.substring(0, colon)).getAbsoluteFile(), Integer.parseInt(argument.substring(colon + 1)));
      }
      return new FileLine(new File(argument).getAbsoluteFile(), 0);
    }

    // the file's path relative to the work tree, with "/"
    @NotNull
    String pathIn(@NotNull Repository repository) throws IOException {
      // Both paths are made canonical, so symbolic links and ".." resolve the same way before the
      // prefix is compared.
      final String root = repository.getWorkTree().getCanonicalFile().toPath().toString();
      final String full = file.getCanonicalFile().toPath().toString();
      // Appending the separator stops a sibling such as "/repo2/x" from matching the root "/repo".
      if (!full.startsWith(root + File.separator)) {
        throw new IOException(file + " is not in the work tree " + root);
      }
      // For the root "/home/u/repo" and the file "/home/u/repo/src/A.java" this gives
      // "src/A.java"; on Windows, backslashes become "/".
      return full.substring(root.length() + 1).replace(File.separatorChar, '/');
    }
  }
}
