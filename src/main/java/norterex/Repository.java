package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.function.Predicate;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit store of a repository window, kept across sessions: the graph context of the last update and
 * the repository it was read from. read/visit/query run under its lock.
 */
public class Repository {
  private @Nullable GraphContext graph;
  private @Nullable Repository2 source;
  private @NotNull Set<IdSource> extraIds = Collections.emptySet();

  public @NotNull GraphState graphFor(@NotNull ObjectStore objectStore, @NotNull SettingsFactory settings) {
    return new GraphState(null);
  }

  // takes over the refs of context; extraIds are commits to keep although no ref points to them
  public synchronized void update(@NotNull GraphContext context, @NotNull Set<IdSource> extraIds, boolean force,
                                  @NotNull GraphState graph, @NotNull RepositorySupplier supplier, @NotNull Resolver resolver,
                                  @NotNull StatInfoState info, @NotNull UpdateFlags flags, @NotNull Defaults defaults) {
    // Compared before the fields are replaced: a different context object (by identity) or changed
    // extra ids count as a change.
    final boolean changed = this.graph != context || !this.extraIds.equals(extraIds);
    this.graph = context;
    this.source = supplier.get();
    // Copied, so later changes to the caller's set don't alter what is kept.
    this.extraIds = new HashSet<>(extraIds);
    // info learns whether anything changed.
    info.set(changed);
  }

  /**
   * read, visit and query all hold this object's lock while action runs, so update and load can't
   * swap graph or source under it; a long action blocks them.
   */
  public synchronized @Nullable Object read(@NotNull Function<Repository, Object> action) {
    return action.apply(this);
  }

  public synchronized @Nullable Object visit(@NotNull Function<Repository, Object> action) {
    return action.apply(this);
  }

  public synchronized @Nullable Object query(@NotNull Function<Repository, Object> action) {
    return action.apply(this);
  }

  // the URL of the repository's remote "origin", else of its first remote, else the repository's own path
  public @NotNull String getUrl() {
    // Needs a source set by update or load first.
    final Repository2 repository = Preconditions.checkNotNull(source);
    final org.eclipse.jgit.lib.Config config = repository.repo.getConfig();
    String url = config.getString("remote", "origin", "url");
    if (url == null) {
      // Remotes are tried in config order; the first with a url wins.
      for (String remote : config.getSubsections("remote")) {
        url = config.getString("remote", remote, "url");
        if (url != null) {
          break;
        }
      }
    }
    // Without any remote url, the repository's path is returned instead.
    return url != null ? url : repository.getPath().toString();
  }

  public @NotNull GraphContext getGraph() {
    return Preconditions.checkNotNull(graph);
  }

  public @NotNull TraversalOptions getOptions() {
    return getTraversalOptions();
  }

  public @NotNull TraversalOptions getTraversalOptions() {
    return new TraversalOptions(Preconditions.checkNotNull(source));
  }

  public @NotNull GraphContext getContext() {
    return getGraph();
  }

  // the existing upstream of a local branch with ahead/behind counts as git reports them; null when
  // none is configured or it is gone
  public @Nullable BranchTarget find(@NotNull RefName branch) {
    try {
      // BranchTrackingStatus gives null when no upstream is configured or its ref is gone; a read
      // error also gives null.
      final org.eclipse.jgit.lib.BranchTrackingStatus status =
          org.eclipse.jgit.lib.BranchTrackingStatus.of(Preconditions.checkNotNull(source).repo, branch.getShortName());
      return status != null ? new BranchTarget(RefName.of(status.getRemoteTrackingBranch()), status.getAheadCount(), status.getBehindCount()) : null;
    } catch (java.io.IOException e) {
      return null;
    }
  }

  // the commit if the repository has it, else null
  public @Nullable IdSource find(@NotNull IdSource commit) {
    // A tree or blob id also gives null, since only a readable commit counts as visible.
    return visibilityOf(commit) == Visibility.VISIBLE ? commit : null;
  }

  public @NotNull Visibility visibilityOf(@NotNull IdSource commit) {
    try (org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(Preconditions.checkNotNull(source).repo)) {
      walk.parseCommit(ObjectIds.toObjectId(commit));
      return Visibility.VISIBLE;
    } catch (java.io.IOException | IllegalArgumentException e) {
      return Visibility.HIDDEN;
    }
  }

  /** Visits one commit of a walk; false ends the walk. */
  public interface EdgeWalker {
    boolean visit(@NotNull GraphEdge edge, @NotNull ParentAction action);
  }

  /** Hands the parents of an edge, in order, to parents until it returns false. */
  public interface ParentAction {
    void visit(@NotNull GraphEdge edge, @NotNull Predicate<IdSource> parents);

    default void extend(@NotNull GraphEdge edge, @NotNull Predicate<IdSource> parents) {
      visit(edge, parents);
    }
  }

  // the commit id as an edge, null when the repository has no such commit
  public @Nullable GraphEdge getEdge(@NotNull IdSource id) {
    try (RevWalk walk = new RevWalk(Preconditions.checkNotNull(source).repo)) {
      final RevCommit commit = walk.parseCommit(ObjectIds.toObjectId(id));
      final IdSource commitId = ObjectIds.of(commit);
      // The edge keeps only the id; the parsed commit is not kept once the walk closes.
      return () -> commitId;
    } catch (IOException e) {
      return null;
    }
  }

  // walks the commits reachable from roots, children before parents
  public void walk(@NotNull Iterable<IdSource> roots, @NotNull EdgeWalker walker) {
    try (RevWalk walk = new RevWalk(Preconditions.checkNotNull(source).repo)) {
      // TOPO yields every child before any of its parents.
      walk.sort(RevSort.TOPO);
      for (IdSource root : roots) {
        try {
          // Unknown roots are skipped; an id that names a non-commit throws
          // IncorrectObjectTypeException, which ends as UncheckedIOException below.
          walk.markStart(walk.parseCommit(ObjectIds.toObjectId(root)));
        } catch (MissingObjectException e) {
          // not a commit of this repository
        }
      }
      for (RevCommit commit; (commit = walk.next()) != null; ) {
        final RevCommit current = commit;
        final IdSource id = ObjectIds.of(current);
        // Parents come in commit order; the parent callback stops them early by returning false,
        // and the walker stops the whole walk the same way.
        final boolean more = walker.visit(() -> id, (edge, parents) -> {
          for (RevCommit parent : current.getParents()) {
            if (!parents.test(ObjectIds.of(parent))) {
              return;
            }
          }
        });
        if (!more) {
          return;
        }
      }
    } catch (IOException e) {
      // Read failures reach callers unchecked.
      throw new java.io.UncheckedIOException(e);
    }
  }

  // node cache check before a graph build: info is set when one of ids is no commit of the repository
  static void load(@NotNull ProgressSink progress, @NotNull Set<? extends IdSource> ids, @NotNull RepositorySupplier supplier,
                   @NotNull StatInfoState info, @NotNull Object monitors, @NotNull Defaults defaults) {
    // Every id is checked, even after one is missing, against a repository from supplier, not
    // against source.
    boolean missing = false;
    try (RevWalk walk = new RevWalk(supplier.get().repo)) {
      for (IdSource id : ids) {
        try {
          walk.parseCommit(ObjectIds.toObjectId(id));
        } catch (IOException | IllegalArgumentException e) {
          missing = true;
        }
      }
    }
    info.set(missing);
  }

  // takes over context and source before a graph build; rootIds are the commits the build starts from
  public synchronized void load(@NotNull GraphContext context, @NotNull Set<? extends IdSource> rootIds, boolean force,
                                @NotNull ProgressSink progress, @NotNull RepositorySupplier supplier, @NotNull ResultCallback callback,
                                @NotNull Object monitors, @NotNull Defaults defaults) {
    this.graph = context;
    this.source = supplier.get();
    // Root ids are added to the kept extra ids; load never drops earlier ones, only update
    // replaces them.
    final Set<IdSource> keep = new HashSet<>(extraIds);
    keep.addAll(rootIds);
    this.extraIds = keep;
  }
}
