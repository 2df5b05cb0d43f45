package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads the commits of a repository's branches for choosing a commit message. */
public final class LogContext {
  /**
   * Caps each readLog at 200 commits.
   */
  static final int LIMIT = 200;

  private final Repository repo;

  public LogContext(@NotNull Repository2 repository) {
    this.repo = repository.repo;
  }

  LogContext(@NotNull Repository repo) {
    this.repo = repo;
  }

  /** The commits from start (a ref name or id; HEAD when null), newest first, up to LIMIT. */
  public @NotNull List<RevCommit> readLog(@Nullable String start) throws GitException {
    final ObjectId id;
    try {
      // HEAD when start is null; a name that resolves to nothing gives an empty list, not an
      // error.
      id = repo.resolve(start != null ? start : "HEAD");
    } catch (java.io.IOException e) {
      throw new GitException("Can't resolve " + start + ": " + e.getMessage(), e);
    }
    return id != null ? RepoCommits.readLog(repo, id, LIMIT) : new ArrayList<>();
  }

  /** A row per commit: id, summary, author and date. */
  static @NotNull List<String[]> toRows(@NotNull List<RevCommit> commits) {
    final List<String[]> rows = new ArrayList<>();
    // Short date and time in the default locale; one formatter per call, since DateFormat is not
    // thread-safe.
    final java.text.DateFormat format = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT);
    for (RevCommit commit : commits) {
      // The id is cut to 8 hex digits; the short message is the first line of the message.
      rows.add(new String[]{commit.abbreviate(8).name(), commit.getShortMessage(), commit.getAuthorIdent().getName(),
        format.format(commit.getAuthorIdent().getWhen())});
    }
    return rows;
  }

  /**
   * Same order as the cells of toRows.
   */
  static final String[] COLUMNS = {"Commit", "Message", "Author", "Date"};
}
