package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Applies the changes of commits onto HEAD with "git cherry-pick". */
public final class CherryPicker {
  private final GitExecutable git;
  private final GitRepository repository;

  public CherryPicker(@NotNull GitExecutable git, @NotNull GitRepository repository) {
    this.git = git;
    this.repository = repository;
  }

  /**
   * Picks ids in their order; commit makes a commit per pick (else the changes stay in the index), allowEmpty
   * keeps picks that change nothing, recordSource adds the "(cherry picked from commit ...)" line; dir is the
   * repository's path below the working tree. A conflict stops with a GitCommandException.
   */
  public void cherryPick(@NotNull List<?> ids, boolean commit, boolean allowEmpty, boolean recordSource, @NotNull RepoPath dir,
                         @NotNull ConsoleSession session) throws GitException {
    final List<String> args = new ArrayList<>();
    args.add("cherry-pick");
    if (!commit) {
      args.add("--no-commit");
    } else if (allowEmpty) {
      args.add("--allow-empty");
    }
    if (recordSource) {
      args.add("-x");
    }
    for (Object id : ids) {
      // Each id must be an IdSource, else a ClassCastException comes before git runs.
      args.add(((IdSource) id).getId());
    }
    final Path workTree = Preconditions.checkNotNull(repository.getWorkTree());
    try {
      // Git runs in the repository's directory below the working tree, not at the tree's root.
      session.newRunner(git, RepoPath.resolve(workTree, dir)).run(args);
    } finally {
      // Refreshed even when a conflict throws, since a stopped pick leaves the index changed.
      repository.refresh();
    }
  }
}
