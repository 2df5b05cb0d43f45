package norterex;

import java.io.IOException;
import java.util.function.Consumer;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads the commits of a repository's graph with JGit. */
final class GraphReader {
  private final Repository2 repository;
  private @Nullable RevWalk walk;

  GraphReader(@NotNull Repository2 repository) {
    this.repository = repository;
  }

  @NotNull TraversalOptions getTraversalOptions() {
    return new TraversalOptions(repository);
  }

  // runs reader with the commits readable; they are released afterwards
  void read(@NotNull Consumer<GraphReader> reader) {
    // The walk is closed when reader returns or throws, so commits parsed through it belong to
    // this call only.
    try (RevWalk revWalk = new RevWalk(repository.repo)) {
      // getCommit reads through this field, so it only works inside read; outside read the field
      // is null.
      walk = revWalk;
      reader.accept(this);
    } finally {
      // Cleared even when reader throws, so a later getCommit never reaches a closed walk.
      walk = null;
    }
  }

  // the commit, null if it does not exist
  @Nullable RevCommit getCommit(@NotNull IdSource id) {
    try {
      // JGit reports a missing object or a non-commit as an IOException subclass; both give null,
      // as does a failed read.
      return Preconditions.checkNotNull(walk).parseCommit(ObjectIds.toObjectId(id));
    } catch (IOException e) {
      return null;
    }
  }

  @NotNull GraphReader getGraph() {
    return this;
  }

  int getParentCount(@NotNull RevCommit commit) {
    return commit.getParentCount();
  }
}
