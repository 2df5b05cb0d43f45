package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/** Tells whether the own commits of one branch are in another as rewritten commits (same author, time and message). */
final class MergeChecker {
  private MergeChecker() {
  }

  // true when each commit of other that branch lacks has a rewritten copy among branch's own commits; depth is not needed here
  static boolean isIntegrated(@NotNull RefName branch, @NotNull RefName other, @NotNull GraphContext context, int depth,
                              @NotNull Repository2 repository, @NotNull RevWalk commits) {
    final IdSource id = context.getCommitId(branch);
    final IdSource otherId = context.getCommitId(other);
    if (id == null || otherId == null) {
      // A ref without a commit id counts as not integrated.
      return false;
    }
    final List<IdSource> own = new ArrayList<>();
    final List<IdSource> missing = new ArrayList<>();
    PathFinder.find(id, otherId, own, missing, new TraversalOptions(repository));
    // The walk passed in is closed when this call ends; callers can't reuse it.
    try (RevWalk walk = commits) {
      // Keys in a set: each missing commit is looked up at once, and duplicate own commits
      // collapse.
      final Set<String> copies = new HashSet<>();
      for (IdSource commit : own) {
        copies.add(keyOf(walk.parseCommit(ObjectIds.toObjectId(commit))));
      }
      for (IdSource commit : missing) {
        if (!copies.contains(keyOf(walk.parseCommit(ObjectIds.toObjectId(commit))))) {
          return false;
        }
      }
      // With nothing missing the result is true, even when branch has no own commits.
      return true;
    } catch (IOException e) {
      // Read failures surface as unchecked exceptions.
      throw new UncheckedIOException(e);
    }
  }

  private static String keyOf(RevCommit commit) {
    // Author name, email, time and zone plus the full message; ids and committer aren't part, so
    // rebased or cherry-picked copies match.
    return commit.getAuthorIdent().toExternalString() + "\n" + commit.getFullMessage();
  }
}
