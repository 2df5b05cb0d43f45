package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.jetbrains.annotations.NotNull;

/**
 * Finds the commits on the parent path from one commit to another in a commit graph.
 */
class PathFinder {
  private final CommitStore graph;
  private CommitId from;
  private CommitId to;

  /**
   * Graph mode: collect searches for a parent path from..to through parentsOf.
   */
  PathFinder(CommitStore graph) {
    this.graph = graph;
  }

  // a finder of the commits reachable from the included commits but not from the excluded ones
  private TraversalOptions options;
  private final List<IdSource> included = new ArrayList<>();
  private final List<IdSource> excluded = new ArrayList<>();

  /**
   * Range mode: graph stays null, and collect lists the included commits minus the excluded ones
   * instead of a path.
   */
  PathFinder(@NotNull TraversalOptions options) {
    this.graph = null;
    this.options = options;
  }

  void include(@NotNull IdSource commit) {
    included.add(commit);
  }

  void exclude(@NotNull IdSource commit) {
    excluded.add(commit);
  }

  // how commit relates to other: equal, ahead (other is in its history), behind, diverged or unrelated
  static @NotNull Relation compare(@NotNull IdSource commit, @NotNull IdSource other, @NotNull TraversalOptions options) {
    // With the same id the result is equal, without walking the graph.
    if (commit.getId().equals(other.getId())) {
      return Relation.equal;
    }
    final Repository2 repo = options.getRepository();
    // Nothing reachable from other is missing from commit's history, so other is contained in it:
    // ahead.
    if (only(other, commit, repo).isEmpty()) {
      return Relation.ahead;
    }
    if (only(commit, other, repo).isEmpty()) {
      return Relation.behind;
    }
    // Neither contains the other: a merge base means they diverged, and no merge base means
    // unrelated histories.
    try (RevWalk walk = new RevWalk(repo.repo)) {
      walk.setRevFilter(RevFilter.MERGE_BASE);
      walk.markStart(walk.parseCommit(ObjectIds.toObjectId(commit)));
      walk.markStart(walk.parseCommit(ObjectIds.toObjectId(other)));
      // With the MERGE_BASE filter, next returns a common ancestor, or null when there is none.
      return walk.next() != null ? Relation.diverged : Relation.unrelated;
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  void from(CommitId from) {
    this.from = from;
  }

  void to(CommitId to) {
    this.to = to;
  }

  // adds the commits of a shortest parent path from..to (both included) to list; nothing if none
  void collect(List<CommitId> list, Object a, Object b, boolean c) {
    // When options are set, from, to and the graph are not used.
    if (options != null) {
      // rev-list included ^excluded, newest first
      try (RevWalk walk = new RevWalk(options.getRepository().repo)) {
        for (IdSource id : included) {
          walk.markStart(walk.parseCommit(ObjectIds.toObjectId(id)));
        }
        for (IdSource id : excluded) {
          walk.markUninteresting(walk.parseCommit(ObjectIds.toObjectId(id)));
        }
        for (RevCommit commit : walk) {
          ((List) list).add(ObjectIds.of(commit));
        }
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      return;
    }
    // Breadth-first from the starting commit through its parents, so the first time to is reached
    // the path has the fewest steps.
    final Map<CommitId, CommitId> previous = new HashMap<>();
    final ArrayDeque<CommitId> queue = new ArrayDeque<>();
    queue.add(from);
    // The starting commit maps to itself; that stops the walk back.
    previous.put(from, from);
    // If the queue empties before reaching to there is no path, and the list stays unchanged.
    while (!queue.isEmpty()) {
      final CommitId id = queue.poll();
      if (id.equals(to)) {
        // Walks back from to, inserting at the front: from C with parent B, whose parent A is to,
        // this adds [C, B, A].
        for (CommitId step = to; ; step = previous.get(step)) {
          // Entries already in the list end up after the path.
          list.add(0, step);
          if (step.equals(from)) {
            return;
          }
        }
      }
      for (CommitId parent : graph.parentsOf(id)) {
        // putIfAbsent keeps the first child that reached each commit, so no commit is queued
        // twice.
        if (previous.putIfAbsent(parent, id) == null) {
          queue.add(parent);
        }
      }
    }
  }

  // back: the commits from has that to has not (newest first); front: those to has that from has not
  static void find(@NotNull IdSource from, @NotNull IdSource to, @NotNull List<IdSource> back, @NotNull List<IdSource> front,
                   @NotNull TraversalOptions options) {
    // Two separate walks; back and front are appended to, not cleared.
    back.addAll(only(from, to, options.getRepository()));
    front.addAll(only(to, from, options.getRepository()));
  }

  static @NotNull Relation compare(@NotNull RefName ref, @NotNull RefName other, @NotNull GraphContext context, @NotNull TraversalOptions options) {
    return relate(ref, other, context, options);
  }

  /**
   * Without TraversalOptions, new options are made for repo.
   */
  static @NotNull Relation compare(@NotNull RefName ref, @NotNull RefName other, @NotNull GraphContext context, @NotNull Repository2 repo) {
    return relate(ref, other, context, new TraversalOptions(repo));
  }

  // how the commit of ref relates to that of other
  static @NotNull Relation relate(@NotNull RefName ref, @NotNull RefName other, @NotNull GraphContext context,
                                      @NotNull TraversalOptions options) {
    final IdSource id = context.resolveId(ref);
    final IdSource otherId = context.resolveId(other);
    // A ref that can't be resolved, on either side, counts as unrelated.
    if (id == null || otherId == null) {
      return Relation.unrelated;
    }
    if (id.getId().equals(otherId.getId())) {
      return Relation.equal;
    }
    // hasOther: other's commit is in id's history; inOther: the reverse.
    final boolean hasOther = only(otherId, id, options.getRepository()).isEmpty();
    final boolean inOther = only(id, otherId, options.getRepository()).isEmpty();
    if (hasOther) {
      return Relation.ahead;
    }
    if (inOther) {
      return Relation.behind;
    }
    try (RevWalk walk = new RevWalk(options.getRepository().repo)) {
      walk.setRevFilter(RevFilter.MERGE_BASE);
      walk.markStart(walk.parseCommit(ObjectIds.toObjectId(id)));
      walk.markStart(walk.parseCommit(ObjectIds.toObjectId(otherId)));
      return walk.next() != null ? Relation.diverged : Relation.unrelated;
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  // the commits reachable from id but not from other, as git rev-list id ^other lists them
  private static List<IdSource> only(IdSource id, IdSource other, Repository2 repo) {
    final List<IdSource> result = new ArrayList<>();
    try (RevWalk walk = new RevWalk(repo.repo)) {
      walk.markStart(walk.parseCommit(ObjectIds.toObjectId(id)));
      // Excluding other hides it and all its ancestors; if id is a child of other, only id is
      // listed.
      walk.markUninteresting(walk.parseCommit(ObjectIds.toObjectId(other)));
      for (RevCommit commit : walk) {
        result.add(ObjectIds.of(commit));
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return result;
  }
}
