/*
 * Builds and refreshes a RepositoryState for one repository path. loadState attaches repo paths;
 * update recomputes head info, working-tree counts, session, refs, stashes, reflog and optionally
 * commit graphs; updateGraph rebuilds only the graphs on an existing session. Each public method
 * opens a GitDirLocator for the state's path and closes it in a finally block. In update,
 * working-tree counts may be computed on the executor against a separate Repository2 while refs
 * and graphs are built on the calling thread. The two threads are joined by a semaphore, and
 * results come back through two CommitSuggestion holders. buildGraphs produces base, stash and
 * focus graphs, reusing those of the previous GraphResult when session, ancestors, filter and
 * selections match.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModelLoader {

  /**
   * Each completed update writes one info line with timing and reflog counts; graphDistance logs
   * how many nodes its walk processed.
   */
  private static final Logger2 LOG = LogFactory.getLogger("norterex.std.model.refresh");

  private final @NotNull RefreshSettings repositoryProvider;
  private final @NotNull RepositoryOpener repositoryOpener;
  private final @NotNull GitExecutable settings;
  private final @NotNull Executor executor;

  /** whether the working tree is computed on the executor while the commit graph is built. */
  private final boolean parallel;

  /**
   * Supplies per-HeadInfo StashData (stashes, stash refs, extra refs and names) that update folds
   * into the ref decorations; update handles a null result.
   */
  private final @NotNull ModelDataStore dataStore;

  
  /**
   * Static helper that uses no loader state; it passes the fixed flags true and false to
   * GraphContext.create.
   */
  @NotNull
  public static GraphContext createModel(@NotNull Repository2 repo, @NotNull RefSpec refSpec) {
    final GraphContext context = GraphContext
        .create(repo, refSpec, true, false);
    return context;
  }

  
  /**
   * Stores the collaborators as given; parallel only takes effect in update when there is an
   * index, a non-null scope and a non-empty path collection.
   */
  public ModelLoader(@NotNull RefreshSettings repositoryProvider,
                     @NotNull RepositoryOpener repositoryOpener,
                     @NotNull GitExecutable settings,
                     @NotNull Executor executor,
                     boolean parallel,
                     @NotNull ModelDataStore dataStore) {
    this.repositoryProvider = repositoryProvider;
    this.repositoryOpener = repositoryOpener;
    this.settings = settings;
    this.executor = executor;
    this.parallel = parallel;
    this.dataStore = dataStore;
  }

  
  /**
   * checkArgument throws if the state already carries repo paths. The repo paths are snapshotted
   * from the locator into a copy of the state, and the locator is closed even when the snapshot
   * throws.
   */
  public RepositoryState loadState(@NotNull RepositoryState state) {
    Preconditions.checkArgument(state.getRepoPaths() == null);
    final Path path = state.getPath();
    final GitDirLocator locator = repositoryOpener.open(path, OpenMode.DEFAULT);
    try {
      return RepositoryState.withRepoPaths(state, RepoSnapshot.create(locator));
    } finally {
      locator.close();
    }
  }

  
  @SneakyThrows
  public RepositoryState update(@NotNull RepositoryState state,
                                @Nullable RevealScope scope,
                                @NotNull Collection wtPathsWithDepth,
                                @NotNull CancelFlag cancelFlag) throws GitException {

    // Shared by head info, session creation and commit building, including the background task.
    final Directories directories = new Directories(GitProvider.create(settings));

    final Path path = state.getPath();
    final GitDirLocator locator = repositoryOpener.open(path, OpenMode.DEFAULT);
    try {
      // The measured time covers the whole update, including waiting for the background task.
      final long startTime = System.currentTimeMillis();

      final Repository2 repo = locator.openRepository();
      // The index is read only when the locator reports one; without it no working-tree counts are
      // computed and wts is never set.
      @Nullable IndexState index = locator.hasIndex()
          ? IndexState.create(repo, new ProgressAdapter(cancelFlag))
          : null;

      final HeadInfo headInfo =
          HeadInfo.create(state.getPath(), locator, index,
              directories, settings.getOptions(), false);

      // SVN repositories are rejected before counts or refs are computed; the finally block still
      // closes the locator.
      if (headInfo.isSvn())
        throw new GitException("Can't open SVN repository in the Standard window.",
            "When working with SVN repositories, please use NorteRex's other windows.");
    
      // Read on the calling thread so the background task can open its own Repository2 with the
      // same directories, options and work tree.
      final RepositoryOptions repositoryOptions = repo.getRepositoryOptions();

      // wts and error are written by the background task and read here only after the semaphore is
      // acquired; the release in finally makes those writes visible to the acquiring thread.
      final CommitSuggestion wts = new CommitSuggestion();
      final CommitSuggestion error = new CommitSuggestion();
      // Non-null only when a background task was started; null means any counts are already in
      // wts.
      final Semaphore wait;
      if (index != null) {
        // Requires all three conditions; for example, with scope null the counts are computed
        // inline even if parallel is true.
        if (parallel && scope != null && wtPathsWithDepth.size() > 0) {
          // the background task works on its own repository instance
          wait = new Semaphore(0);
          executor.execute(() -> {
            // try-with-resources closes the single-use repository when the task ends, whether or
            // not it fails.
            try (final Repository2 singleUseRepo = Repository2.create(
                repo.getDirectory(), repo.getObjectDirectory(), repositoryOptions, repo.getWorkTree())) {
              Counts wt;
              wt = buildCommits(state, wtPathsWithDepth, headInfo, singleUseRepo, repositoryOpener,
                  directories, index, settings, repositoryProvider, cancelFlag);
              wts.set(wt);
            }
            catch (final GitException e) {
              // A GitException is kept and rethrown on the calling thread after the join.
              error.set(e);
            }
            finally {
              // Releasing in finally ensures the calling thread's acquire returns whatever the
              // task's outcome.
              wait.release();
            }
          });
        }
        else {
          // Sequential path: counts are computed on the calling thread with the shared repo before
          // refs and graphs.
          wts.set(buildCommits(state, wtPathsWithDepth, headInfo, repo, repositoryOpener,
              directories, index, settings, repositoryProvider, cancelFlag));
          wait = null;
        }
      }
      else
        wait = null;

      final RepoStatus status = headInfo.getStatus();
      // Session, refs, stashes, reflog and graphs are computed only for READY or PARTIAL;
      // otherwise those locals stay null and the old sort order and view mode are carried over
      // unchanged.
      boolean useRepo = status == RepoStatus.READY  || status == RepoStatus.PARTIAL;

      @Nullable RepoSession session = null;
      @Nullable RefsSnapshot snapshot = null;
      @Nullable GraphResult graph = null;
      @Nullable StashModel stashes = null;
      @Nullable BranchListing reflog = null;

      
      RefDecorations oldSortOrder = state.getSortOrder();
      StatusResult status2 = state.getViewMode();

      if (useRepo) {
        // When scope is null and a session already exists, none of session, refs, stashes or
        // reflog is recomputed here.
        if (scope != null || state.getSession() == null) {
          session = RepoSession.open(headInfo, scope, repo, directories, state.getSession());

          snapshot = RefsSnapshot.create(headInfo, session, repo);
          stashes = StashModel.create(headInfo, session, snapshot, repo);
          reflog = BranchListing.build(session, repo);
          // With null data, null stashes and stash refs are passed and no extra refs are layered
          // on.
          final StashData data = dataStore.getData(headInfo);

          final ObjectLookup lookup = headInfo.getRepo().getObjectLookup();
          // Raw decorations are built from the new snapshot and stash data on top of the old sort
          // order; extra refs, when present, are then layered over them.
          final RefDecorations rawSortOrder = RefDecorations.create(lookup, repo, oldSortOrder, snapshot,
              data != null ? data.stashes : null,
              RefDecorations.create(data != null ? data.stashRefs : null));
    
          // The view mode is rebased onto the new object lookup.
          status2 = StatusResult.rebaseOn(lookup, status2);
          if (data != null && data.extraRefs != null) {
            oldSortOrder = RefDecorations.create(data.extraRefs, data.extraNames, rawSortOrder);
          }
          else {
            oldSortOrder = rawSortOrder;
          }
        }
        
        // Graphs are built after the decorations so buildGraphs sees the updated sort order.
        if (scope != null)
          graph = buildGraphs(scope, state.getSnapshot(), snapshot, session, oldSortOrder, repo, cancelFlag);
      }

      // Blocks until the background task releases; only after this are wts and error read.
      if (wait != null) {
        try {
          wait.acquire();
        } catch (InterruptedException e) {
          LOG.error(e.getMessage());
        }
      }

      // A failure in the background task surfaces here, after the refs and graph work on this
      // thread has already run.
      GitException e = (GitException) error.get();
      if (e != null) 
        throw e;

      RepositoryState result = RepositoryState.with(state, headInfo, (Counts) wts.get(), graph, session, snapshot, stashes,reflog, oldSortOrder, status2);
      
      @Nullable final RefsSnapshot snapshot2 = result.getStatus();
      final Counts counts = result.getWorkingTree();
      final RepoSession session2 = result.getSession();
      // Integration status is computed only when the result has a refs snapshot, working-tree
      // counts and a session; otherwise it is NOT_APPLICABLE.
      final IntegrationStatus filterStatus = snapshot2 != null && counts != null && session2 != null
          ? IntegrationStatus.compute(headInfo, snapshot2, session2.refStore)
          : IntegrationStatus.NOT_APPLICABLE;
        
      result = RepositoryState.withFilter(result, filterStatus);
      
      final long endTime = System.currentTimeMillis();
      StringBuilder logMessage = new StringBuilder();
      // Example line: "Model update for <state> took 42ms, reflog [processed=3;skipped=0]:
      // commits=true, wtPathsWithDepth=2", where commits reports whether scope was non-null.
      logMessage.append("Model update for ").append(result).append(" took ").append(endTime - startTime).append("ms");
      if (reflog != null) {
        logMessage.append(", reflog [processed=").append(reflog.getAheadCount()).append(";skipped=").append(reflog.getSkippedCount()).append("]");
      }
      logMessage.append(": commits=").append(scope != null).append(", wtPathsWithDepth=").append(wtPathsWithDepth.size());

      LOG.info(logMessage.toString());
      return result;
    }
    finally {
      locator.close();
    }
  }
  
  /**
   * Rebuilds only the graphs for a new scope on the existing session and refs snapshot; returns
   * the state unchanged when either is missing.
   */
  public RepositoryState updateGraph(@NotNull RepositoryState state, @NotNull RevealScope scope, @NotNull CancelFlag cancelFlag) {
    final @Nullable RefsSnapshot snapshot = state.getStatus();
    final RepoSession session = state.getSession();
    if (session == null || snapshot == null)
      return state;

    
    final Path path = state.getPath();
    final GitDirLocator locator = repositoryOpener.open(path, OpenMode.DEFAULT);
    try {
      
      final Repository2 repo = locator.openRepository();
      // The session is refreshed for the scope before building, and the state's previous
      // GraphResult is passed as prev so matching graphs can be reused.
      RepoSession.refresh(scope, repo, session);

      GraphResult newGraph = buildGraphs(scope, state.getSnapshot(), snapshot, session, state.getSortOrder(), repo, cancelFlag);

      // The refs snapshot is stored back unchanged alongside the new graphs.
      return RepositoryState.withSnapshot(state, newGraph, snapshot);
    }
    finally {
      locator.close();
    }
  }

  
  /**
   * Computes working-tree counts for the given paths: the engine prepares the input, then lays it
   * out. Counts start from the state's existing ones, or fresh ones created from the input when
   * absent. Here locator is the RepositoryOpener and layoutOptions2 is the RefreshSettings.
   */
  @NotNull
  private static Counts buildCommits(@NotNull RepositoryState state,
                                         @NotNull Collection wtPathsToCheck,
                                         @NotNull HeadInfo headInfo,
                                         @NotNull Repository2 repo,
                                         RepositoryOpener locator,
                                         @NotNull Directories directories,
                                         @NotNull IndexState index,
                                         @NotNull GitExecutable settings,
                                         @NotNull RefreshSettings layoutOptions2,
                                         @NotNull CancelFlag cancelFlag) throws GitException {

    final LayoutOptions options = state.getOptions().getLayoutOptions();
    final GraphLayoutEngine engine = new GraphLayoutEngine(LayoutPolicy.permanent,
        layoutOptions2, directories, settings, true, options, null);

    LayoutInput input = LayoutInput
        .create(new PathWrapper(state.getPath()));
    Counts counts = state.getWorkingTree();
    if (counts == null) {
      counts = Counts.create(input, null);
    }
    // prepare must precede layout, which consumes the prepared input.
    input = engine.prepare(input, headInfo, index, wtPathsToCheck, counts, repo, cancelFlag);
    final Counts result = engine.layout(input, locator, options, wtPathsToCheck, cancelFlag);
    return result;
  }

  /**
   * Always builds a base graph from the scope's refs. In show-all mode, or when the focus lies
   * outside the base graph, it also builds a stash graph and a focus graph; otherwise all three
   * slots hold the base graph.
   */
  private static GraphResult buildGraphs(@NotNull RevealScope scope,
                                         @Nullable GraphResult prev,
                                         @NotNull RefsSnapshot refsSnapshot, @NotNull RepoSession session, RefDecorations order,
                                         @NotNull Repository2 repo,
                                         @NotNull CancelFlag cancelFlag) {

    final GraphContext refInfo = session.refInfo;
    ObjectLookup lookup = refInfo.getLookup();

    Set<RefName> refNames = scope.select(refInfo, refsSnapshot, order);

    final boolean showAll = scope.isAll();

    // Names that resolve to null are dropped, so refIds holds only resolved commits.
    Set<IdSource> refIds = refNames.stream().map(r -> lookup.resolve(r)).filter(id -> id != null).collect(Collectors.toSet());
    CommitSelector ancestors = scope.getAncestors();
    @Nullable FocusSelection filter = scope.getFilter();
    IdSource headId = refInfo.getHeadId();
    // Holds zero or one id.
    final Set<IdSource> headIds = headId != null ? Collections.singleton(headId) : Collections.emptySet();
    @Nullable RevealTarget target = scope.getFocus();
    final @Nullable CommitRef focus = target != null ? target.resolveNode(session) : null;
    // A forced focus is taken straight from the target, and its commit id is carried into every
    // RefSelection built below.
    final @Nullable CommitRef forcedFocus = target != null && target.isForce() ? target.getNode() : null;
    final @Nullable IdSource forceFocusId = forcedFocus != null ? forcedFocus.getCommit() : null;
    final RefSelection myLinesSelection = new RefSelection(refIds, headIds, refNames, forceFocusId);

    // the previous graphs may only be reused if they were built for the same session, ancestors and filter
    boolean affectsAll = prev != null && session == prev.getSession() && Objects.equals(prev.getCommitSelector(), ancestors) && Objects.equals(FocusSelection.normalize(prev.getSelection()), FocusSelection.normalize(filter));

    
    
    final CommitGraph baseGraph; 
    // Reuse needs an equal ref selection plus the session, ancestor and filter match; checkNotNull
    // throws if prev has no base graph.
    if (prev != null && Objects.equals(prev.getRefSelection(), myLinesSelection) && affectsAll) {
      baseGraph = (CommitGraph) Preconditions.checkNotNull(prev.getBaseGraph());
    }
    else {
      LOG.debug("Building base graph for " + scope);
      baseGraph = buildGraph(session, repo, myLinesSelection, refsSnapshot, cancelFlag, ancestors, filter);
    }

    final Set<IdSource> baseIds = baseGraph.getIds();

    
    final @Nullable IdSource selectedCommitId = focus != null ? focus.getCommit() : null;

    
    
    // The base graph alone suffices when not showing all, the selected commit is absent or in the
    // base graph or a filter is set, and any forced focus is in the base graph. For example,
    // without showAll or a filter, a selected commit outside the base graph makes this false.
    boolean doMainGraph = !showAll && (selectedCommitId == null || baseIds.contains(selectedCommitId) || filter != null) &&
        (forceFocusId == null || baseIds.contains(forceFocusId));
    if (!doMainGraph) {
      // Copies, so the additions below leave baseIds and refIds intact.
      final Set<IdSource> stashIds = new HashSet<>(baseIds);
      Set<IdSource> localIds = new HashSet<>(refIds);

      
      
      final RefSelection stashSelection;
      final RefSelection focusSelection;
      final CommitGraph stashGraph; 
      if (showAll) {
        // In show-all mode, a stash is added when its first parent is in the base graph; for
        // example, a stash with parents [P, I] and P in the base graph is added. Stashes without
        // parents are skipped.
        StashSet stashes = session.updater.getStashes();
        for (IdSource stash : (Set<IdSource>) stashes.getIds()) {
          // checkNotNull throws if an id listed by getIds has no entry.
          final StashEntry entry = (StashEntry) Preconditions.checkNotNull(stashes.getEntry(stash));
          final Commit node = entry.getCommit();
          final List<IdSource> parents = node.getParents();
          if (parents.size() >= 1 && baseIds.contains(parents.get(0))) {
            stashIds.add(stash);
            localIds.add(stash);
          }
        }

        stashSelection = new RefSelection(localIds, headIds, refNames, forceFocusId);

        // The same condition is tested twice.
        if (prev != null && Objects.equals(prev.getStashSelection(), stashSelection) && Objects.equals(prev.getStashSelection(), stashSelection) && affectsAll) {
          stashGraph = prev.getStashGraph();
        }
        else {
          LOG.debug("Building stash graph for " + scope);
          stashGraph = buildGraph(session, repo, stashSelection, refsSnapshot, cancelFlag, ancestors, filter);
        }
      }
      else {
        // Without showAll, the stash slot reuses the base selection and graph.
        stashSelection = myLinesSelection;
        stashGraph = baseGraph;
      }

      // A focus graph is needed only when the selected commit is outside the stash-extended ids.
      if (selectedCommitId != null && !stashIds.contains(selectedCommitId)) {
        
        Set<IdSource> myFocusIds;
        Integer distance = graphDistance(stashGraph, selectedCommitId, session);
        // For example, a distance of 3 gives localIds plus the selected commit. A null distance or
        // one of 100 or more uses collectFocus instead, which leaves localIds out.
        if (distance != null && distance < 100)
          myFocusIds = Iterables.concat(localIds, Collections.singleton(selectedCommitId));
        else
          myFocusIds = collectFocus(selectedCommitId, target, refInfo, refNames, session.refStore);
        focusSelection = new RefSelection(myFocusIds, headIds, refNames, forceFocusId);
      }
      else
        focusSelection = stashSelection;
      final CommitGraph focusGraph;
      if (prev != null && Objects.equals(prev.getFocusSelection(), focusSelection) && affectsAll) {
        // When the focus selection matches prev, the focus graph of prev is reused.
        focusGraph = prev.getFocusGraph();
      }
      else {
        LOG.debug("Building focus graph for " + scope);
        focusGraph = buildGraph(session, repo, focusSelection, refsSnapshot, cancelFlag, ancestors, filter);
      }
      // Unlike the final return, this result records the selected commit id.
      return new GraphResult(scope, focusSelection, focusGraph, stashSelection, stashGraph, myLinesSelection,
          baseGraph, ancestors, filter,
          session, selectedCommitId);

    }

    // All three slots share the base selection and graph, and no selected commit is recorded.
    return new GraphResult(scope, myLinesSelection, baseGraph, myLinesSelection, baseGraph, myLinesSelection,
        baseGraph, ancestors, filter,
        session, null);
  }

  /**
   * Returns the focus commit together with the upstream head if the focus is a local branch
   * whose upstream is shown as well and both are close to each other in the graph;
   * otherwise only the focus commit.
   */
  private static Set<IdSource> collectFocus(@NotNull IdSource focusId,
                                                @NotNull RevealTarget revealFocus,
                                                @NotNull GraphContext refInfo,
                                                @NotNull Set<RefName> refIds,
                                                @NotNull Repository refStore) {

    // Each early return yields only the focus, unless the target is a ref target naming a local
    // branch with an upstream and both names are among the selected refs.
    if (!(revealFocus instanceof RefRevealTarget))
      return Collections.singleton(focusId);
    final RefName refName = ((RefRevealTarget) revealFocus).getRef();
    if (!refName.isLocalBranch())
      return Collections.singleton(focusId);
    final RefName upstream = refInfo.findUpstream(refName);
    if (upstream == null)
      return Collections.singleton(focusId);
    if (!refIds.contains(refName) || !refIds.contains(upstream))
      return Collections.singleton(focusId);
    final IdSource upstreamId = refInfo.resolveId((NamedCommitId) upstream);
    return (Set<IdSource>) refStore.read(reader -> {
      TraversalOptions options = reader.getTraversalOptions();
      List<IdSource> back = new ArrayList<>();
      List<IdSource> front = new ArrayList<>();
      // PathFinder fills back and front between focus and upstream; for example, back of 3 and
      // front of 120 yields only the focus.
      PathFinder.find(focusId, upstreamId, back, front, options);
      if (back.size() >= 100 || front.size() >= 100)
        return Collections.singleton(focusId);
      else
        return new HashSet<>(Arrays.asList(focusId, upstreamId));
    });
  }

  private static CommitGraph buildGraph(@NotNull RepoSession session,
                                         @NotNull Repository2 repo, @NotNull RefSelection myLinesSelection,
                                         @NotNull RefsSnapshot refsSnapshot, @NotNull CancelFlag cancelFlag,
                                         @NotNull CommitSelector commitSelector,
                                         @Nullable FocusSelection filter) {

    // reorderHead is set when the walker's head id is among the selection's ref names.
    final IdSource head = session.walker.getHeadId();
    
    boolean reorderHead = head != null && myLinesSelection.getRefNames().contains(head);

    final GraphSubset model = new GraphSubset(myLinesSelection
        .getRefNames(), myLinesSelection.getBranchNames(), myLinesSelection.getTagNames());

    // Passed to the builder, so new-log events produce empty updates.
    final EmptyLogUpdater skipWalk = new EmptyLogUpdater();

    final Mapper mapper = RevealLevels.create(refsSnapshot);
    final GraphProcessor graphProcessor = GraphProcessor.alwaysStop();

    final HeadInfo headInfo = session.repo;
    final NodeBuilder builder = NodeBuilder.create(model, session.walker, filter, session.refInfo, session.settings, repo, session.sourceMode, reorderHead, session.graph, session.resolver, session.refStore,
        commitSelector, Defaults.DEFAULT, null);
    // A PathFocus filter narrows the build to its path, otherwise ROOT; a SubtreeSpec is passed
    // only when the path is not whole.
    final RepoPath path = filter instanceof PathFocus ? ((PathFocus) filter).path : RepoPath.ROOT;
    // The build runs inside refStore.read, and its result is returned from the read.
    final CommitGraph lookup = (CommitGraph) session.refStore
        .read(reader -> builder.build(headInfo, path, createFilter(myLinesSelection), null, path.isWhole() ? null : new SubtreeSpec(0, 0, WalkMode.DEFAULT, false), reader, headInfo.getStartCommit(), null, session.updater, skipWalk,
            mapper, graphProcessor, Defaults.DEFAULT, cancelFlag));
    return lookup;
  }

  /**
   * Without a head in the selection, only a 1000-count limit applies. With a head, that limit is
   * combined via AndLimit with a ConcatLimit of a CommitLimit on the head and a 100-count limit.
   */
  @NotNull
  private static Limit createFilter(@NotNull RefSelection myLinesSelection) {

    final CountingLimit limit = new CountingLimit(null, 1000);
    final IdSource mine = myLinesSelection.getHead();
    if (mine == null)
      return limit;

    final CommitLimit commitLimit = new CommitLimit(Collections.singleton(mine));
    final CountingLimit focusLimit = new CountingLimit(null, 100);

    return new AndLimit(limit,  new ConcatLimit(commitLimit, focusLimit));
  }

  /**
   * Counts how many parents have to be traversed from the focus commit until
   * a commit of the given graph is reached; null if none is reached.
   */
  @Nullable
  private static Integer graphDistance(@NotNull CommitGraph lookup,
                                       @NotNull IdSource focusId, @NotNull RepoSession session) {
    final Set<IdSource> ids = lookup.getIds();
    // A focus already in the graph has distance 0.
    if (ids.contains(focusId))
      return 0;

    // Tracks graph ids not yet reached as walk targets; the walk continues while any remain.
    final HashSet<IdSource> idsCopy = new HashSet<>(ids);
    return (Integer) session.refStore.read(reader -> {
      final GraphEdge edge = reader.getEdge(focusId);
      // A focus commit with no edge yields null.
      if (edge == null)
        return null;
      // The chain starts at the focus edge's target and grows each time the walk reaches its last
      // element, through the visit callback appending the ids it is given.
      final List<IdSource> result = new ArrayList<>();
      result.add(edge.getTarget());
      ProcessedCounter counter = new ProcessedCounter();
      // The walk starts from all graph ids plus the focus.
      reader.walk(Iterables.concat(ids, Collections.singleton(focusId)), (walkEdge, walkAction) -> {
        counter.increment();
        final IdSource target = walkEdge.getTarget();
        final int last = result.size() - 1;
        if (result.get(last).equals(target)) {
          walkAction.visit(walkEdge, id -> {
            result.add(id);
            return false;
          });
          // Returns false for this edge once a chain extension lands on a graph commit.
          if (ids.contains(target))
            return false;
        }
        idsCopy.remove(walkEdge.getTarget());
        return idsCopy.size() > 0;
      });
      LOG.info("Graph distance calculation processed " + counter.get() + " nodes.");
      final int last = result.size() - 1;
      // The distance is the chain length when its last element is a graph id; otherwise null.
      if (ids.contains(result.get(last)))
        return result.size();
      else
        return null;
    });
  }
}
