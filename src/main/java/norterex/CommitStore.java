package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit graph of a repository read with JGit: every commit reachable from a ref or HEAD, in
 * the order of git log --topo-order, with its parents in git's order.
 */
public class CommitStore implements EdgeContext {
  @Nullable private Repository2 repo;
  @Nullable private GraphContext context;
  private List<Edge> edges = new ArrayList<>();
  private Map<CommitId, Edge> byId = new HashMap<>();
  // what the edges were read from: the ref values and extra commits of the last load
  @Nullable private Object loadedFrom;
  // the branches, remote-tracking branches and tags at each commit, in that order
  private Map<CommitId, List<RefName>> refsAt = new HashMap<>();

  public CommitStore(@NotNull Repository2 repo, @Nullable GraphContext context) throws GitException {
    load(repo, context, List.of());
  }

  protected CommitStore() {
  }

  // (re)reads the commits reachable from the refs, HEAD and extraIds unless none of them moved since the last load
  protected synchronized void load(@NotNull Repository2 repo, @Nullable GraphContext context,
                                   @NotNull Collection<? extends IdSource> extraIds) throws GitException {
    this.repo = repo;
    this.context = context;
    try (RevWalk walk = new RevWalk(repo.repo)) {
      final List<ObjectId> starts = new ArrayList<>();
      final Ref head = repo.repo.exactRef(Constants.HEAD);
      if (head != null && head.getObjectId() != null) {
        starts.add(head.getObjectId());
      }
      for (Ref ref : repo.repo.getRefDatabase().getRefs()) {
        final ObjectId id = ref.getPeeledObjectId() != null ? ref.getPeeledObjectId() : ref.getObjectId();
        if (id != null) {
          starts.add(id);
        }
      }
      // older stashes live only in the reflog of refs/stash
      final org.eclipse.jgit.lib.ReflogReader stashLog =
        repo.repo.exactRef(Constants.R_STASH) != null ? repo.repo.getReflogReader(Constants.R_STASH) : null;
      if (stashLog != null) {
        for (org.eclipse.jgit.lib.ReflogEntry entry : stashLog.getReverseEntries()) {
          starts.add(entry.getNewId());
        }
      }
      for (IdSource id : extraIds) {
        starts.add(ObjectIds.toObjectId(id));
      }
      final Map<CommitId, List<RefName>> refsAt = new HashMap<>();
      for (String prefix : List.of(Constants.R_HEADS, Constants.R_REMOTES, Constants.R_TAGS)) {
        for (Ref ref : repo.repo.getRefDatabase().getRefsByPrefix(prefix)) {
          final Ref peeled = repo.repo.getRefDatabase().peel(ref);
          final ObjectId id = peeled.getPeeledObjectId() != null ? peeled.getPeeledObjectId() : ref.getObjectId();
          if (id != null && !ref.isSymbolic()) {
            refsAt.computeIfAbsent(idOf(id), k -> new ArrayList<>()).add(RefName.of(ref.getName()));
          }
        }
      }
      this.refsAt = refsAt;
      // a ref renamed or replaced at the same commit changes only refsAt
      final Object key = List.of(repo.repo.getDirectory(), new ArrayList<>(starts));
      if (key.equals(loadedFrom)) {
        return;
      }
      walk.sort(RevSort.TOPO);
      for (ObjectId id : starts) {
        try {
          walk.markStart(walk.parseCommit(id));
        }
        catch (org.eclipse.jgit.errors.IncorrectObjectTypeException | org.eclipse.jgit.errors.MissingObjectException ignored) {
          // a ref to a tree or blob has no history; a vanished extra commit is left out
        }
      }
      final List<Edge> edges = new ArrayList<>();
      final Map<CommitId, Edge> byId = new HashMap<>();
      for (RevCommit commit : walk) {
        final CommitId[] parents = new CommitId[commit.getParentCount()];
        for (int i = 0; i < parents.length; i++) {
          parents[i] = idOf(commit.getParent(i));
        }
        final Edge edge = new Edge(idOf(commit), parents, edges.size());
        edges.add(edge);
        byId.put(edge.id, edge);
      }
      this.edges = edges;
      this.byId = byId;
      this.loadedFrom = key;
    }
    catch (IOException e) {
      throw new GitException(e);
    }
  }

  static CommitId idOf(ObjectId id) {
    return (CommitId)ObjectIds.of(id);
  }

  static CommitId idOf(IdSource id) {
    return id instanceof CommitId ? (CommitId)id : (CommitId)ObjectIds.of(ObjectIds.toObjectId(id));
  }

  // walks the commits reachable from roots in topological order until the visitor returns false
  public void walk(Iterable<? extends IdSource> roots, EdgeVisitor visitor) throws CancelledException, ProcessingException {
    final List<Edge> edges = this.edges;
    final boolean[] reachable = new boolean[edges.size()];
    for (IdSource root : roots) {
      final Edge edge = byId.get(idOf(root));
      if (edge != null) {
        reachable[edge.generation] = true;
      }
    }
    // parents always come after their children, so one pass marks everything reachable
    for (Edge edge : edges) {
      if (!reachable[edge.generation]) {
        continue;
      }
      for (CommitId parent : edge.parents) {
        final Edge parentEdge = byId.get(parent);
        if (parentEdge != null) {
          reachable[parentEdge.generation] = true;
        }
      }
      if (!visitor.process(edge, this)) {
        return;
      }
    }
  }

  // the refs pointing at the commit (tags peeled)
  public List<RefName> refsAt(IdSource id) {
    return refsAt.getOrDefault(idOf(id), List.of());
  }

  public int commitCount() {
    return edges.size();
  }

  public IdBounds bounds() {
    return new IdBounds(0, Math.max(0, edges.size() - 1));
  }

  public int indexOf(@NotNull GraphEdge edge) {
    return ((Edge)edge).generation;
  }

  @Nullable
  public GraphEdge edge(IdSource id) {
    return byId.get(idOf(id));
  }

  @Nullable
  public GraphEdge getEdge(IdSource id) {
    return edge(id);
  }

  @Nullable
  public GraphContext context() {
    return context;
  }

  public CommitStore graph() {
    return this;
  }

  public RevInfo revInfo(@NotNull CommitId id) {
    final Edge edge = byId.get(id);
    return edge != null ? new RevInfo(edge.generation) : RevInfo.EMPTY;
  }

  @Nullable
  public CommitId idOfRef(@NotNull RefName ref) {
    if (repo == null) {
      return null;
    }
    try {
      final ObjectId id = repo.repo.resolve(Repository2.fullName(ref) + "^{commit}");
      return id != null ? idOf(id) : null;
    }
    catch (IOException e) {
      return null;
    }
  }

  @Override
  public int generation(GraphEdge edge) {
    return ((Edge)edge).generation;
  }

  @Override
  public int count(GraphEdge edge) {
    return ((Edge)edge).parents.length;
  }

  @Override
  public void forEachParent(GraphEdge edge, Predicate<IdSource> consumer) {
    for (CommitId parent : ((Edge)edge).parents) {
      if (!consumer.test(parent)) {
        return;
      }
    }
  }

  @Override
  public GraphEdge edgeOf(IdSource id) {
    return edge(id);
  }

  @Override
  public NodeInfo info(GraphEdge edge) {
    return UnknownNodeInfo.unknown;
  }

  @Override
  public RevInfo writer(GraphEdge edge) {
    return new RevInfo(((Edge)edge).generation);
  }

  @Override
  public Object root() {
    return this;
  }

  List<CommitId> parentsOf(CommitId id) {
    final Edge edge = byId.get(id);
    return edge != null ? List.of(edge.parents) : List.of();
  }

  private static final class Edge implements GraphEdge {
    final CommitId id;
    final CommitId[] parents;
    final int generation;

    Edge(CommitId id, CommitId[] parents, int generation) {
      this.id = id;
      this.parents = parents;
      this.generation = generation;
    }

    @Override
    public IdSource getId() {
      return id;
    }
  }
}
