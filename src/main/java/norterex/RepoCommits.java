package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads commits of a repository with JGit: HEAD's message and the commits of the log from a start. */
final class RepoCommits {
  private RepoCommits() {
  }

  /** The full message of the HEAD commit, null when nothing is committed yet. */
  static @Nullable String readHeadMessage(@NotNull HeadInfo root) throws GitException {
    final Repository repo = root.getRepo().repo;
    // The walk is closed by try-with-resources on every path, including the exception.
    try (RevWalk walk = new RevWalk(repo)) {
      final ObjectId head = repo.resolve("HEAD");
      // resolve gives null while HEAD has no commit, and that yields null here instead of a parse.
      return head != null ? walk.parseCommit(head).getFullMessage() : null;
    } catch (IOException e) {
      throw new GitException("Can't read the HEAD commit: " + e.getMessage(), e);
    }
  }

  /** Whether the HEAD commit has more than one parent. */
  static boolean isHeadMerge(@NotNull HeadInfo root) throws GitException {
    final Repository repo = root.getRepo().repo;
    try (RevWalk walk = new RevWalk(repo)) {
      final ObjectId head = repo.resolve("HEAD");
      // A repository without commits counts as not a merge.
      return head != null && walk.parseCommit(head).getParentCount() > 1;
    } catch (IOException e) {
      throw new GitException("Can't read the HEAD commit: " + e.getMessage(), e);
    }
  }

  /** Up to limit commits reachable from start (HEAD when null), newest first. */
  static @NotNull List<RevCommit> readLog(@NotNull Repository repo, @Nullable ObjectId start, int limit) throws GitException {
    final List<RevCommit> commits = new ArrayList<>();
    try (RevWalk walk = new RevWalk(repo)) {
      final ObjectId from = start != null ? start : repo.resolve("HEAD");
      // An unresolvable start, or HEAD without commits, gives an empty list.
      if (from == null) {
        return commits;
      }
      walk.markStart(walk.parseCommit(from));
      for (RevCommit commit : walk) {
        commits.add(commit);
        // The check follows the add, so a limit of 0 or less still returns the first commit.
        if (commits.size() >= limit) {
          break;
        }
      }
      return commits;
    } catch (IOException e) {
      // IOException is wrapped with its message so callers handle only GitException.
      throw new GitException("Can't read the log: " + e.getMessage(), e);
    }
  }
}
