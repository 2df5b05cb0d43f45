/*
 * Builds the commit log graph in two stages. The static create factory widens the root set with
 * divergence commits, picks a GraphSink strategy and primes the node and commit caches, recording
 * timings from one Stopwatch. build then chooses one of three routes: a path walk for a subtree,
 * an AuxBuilder for filtered aux graphs, or a full commit walk. Each route ends in assembleGraph,
 * which wraps the nodes in a CommitGraph. build sets buildMillis and worktreeMillis, which the
 * getters read afterwards, and most methods reject null @NotNull arguments through failNull.
 */
package norterex;

import com.miratra.q.core.prop.IntProp;
import com.miratra.q.core.prop.Prop;
import com.miratra.q.core.prop.StringProp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances come only from create, because the constructor is private, so every builder already
 * has primed caches and a chosen GraphSink before build is called.
 */
public class LogGraphBuilder
{
  public static final Prop cacheFilterBoolProp = new CachePolicyProp();
  public static final Prop graphDebugBoolProp = new GraphDebugProp();
  public static final Prop commitCacheBoolProp = new CommitCacheProp();

  /**
   * Receives the debug dumps of roots, the timing summary from build, the divergence-loading
   * warning and the bad filter-cache mode warning.
   */
  private static final Logger2 graphLog = LogFactory.getLogger("norterex.log.graph.builder");

  static final Logger2 modelLog = LogFactory.getLogger("norterex.log.model");
  /**
   * Read by shouldCacheFilter; "always", "never" and "auto" are recognised, and any other value is
   * logged and handled like "auto".
   */
  private static final StringProp filterCacheModeProp = new FilterCacheModeProp();
  /**
   * Supplies maxCommits in build when the caller passes null.
   */
  private static final IntProp filterCacheLimitProp = new FilterCacheLimitProp();

  /**
   * After create this holds the caller's graph root ids plus any divergence ids, while the aux
   * root ids and root refs are kept as passed.
   */
  private final GraphSubset roots;
  private final GraphCache graphCache;
  @Nullable
  private final FocusSelection filter;
  @Nullable
  private final AuxBuilder auxBuilder;
  @NotNull
  private final CommitSelector ancestors;
  private final NodeCacheState nodeCacheStore;
  private final Repository2 repoContext;
  @NotNull
  private final CommitNet commitNet;
  @NotNull
  private final GraphContext commitSource;
  private final ProgressSink progressSink;

  /**
   * May be null when the repository context has no start commit; head marking, PathTracker
   * creation and revInfo lookups then fall back or are skipped.
   */
  private final CommitId startId;
  /**
   * NoOpStrategy unless create chose a HeadCollector, BisectingStrategy or MergingStrategy for
   * divergence.
   */
  private final GraphSink graphSink;
  @NotNull
  private final Stopwatch stopwatch;
  /**
   * The four phase values are stopwatch.elapsedMillis() readings taken in create at the end of
   * each set-up step, and build reports each one only when it is positive.
   */
  private final long initMillis;
  private final long nodeCacheMillis;
  private final long commitCacheMillis;
  private final long commitNetMillis;
  /**
   * Both fields stay zero until build has run, so the matching getters report zero before that.
   */
  private long buildMillis;
  private long worktreeMillis;

  /**
   * Null lets buildGraphFrom decide caching from the commit count through shouldCacheFilter.
   */
  private final Boolean cacheFiltered;

  /**
   * Validates the arguments, then adds divergence ids to the roots when asked. It loads node info
   * for every id the graph may touch, primes nodeCacheStore, loads commits for the roots and
   * returns a builder holding the elapsed time of each step.
   */
  public static LogGraphBuilder create(@NotNull GraphSubset roots, @NotNull GraphCache graphCache,
                                       @Nullable FocusSelection filter,
                                       @NotNull GraphContext commitSource,
                                       @NotNull NodeCacheState nodeCacheStore, @NotNull Repository2 repoContext,
                                       @NotNull CommitNet commitNet,
                                       boolean computeDivergence,
                                       @NotNull ProgressSink progressSink,
                                       @NotNull ResultCallback resultCallback,
                                       @NotNull Repository repository,
                                       @NotNull CommitSelector ancestors,
                                       @NotNull Defaults defaults,
                                       @Nullable Boolean cacheFiltered)
  {
    // Each check passes a site index to failNull, which turns it into the zero-based parameter
    // position for the message, so a null graphCache reports "Argument 1 for @NotNull parameter
    // must not be null".
    if (roots == null)
    {
      failNull(0);
    }
    if (graphCache == null)
    {
      failNull(1);
    }
    if (commitSource == null)
    {
      failNull(2);
    }
    if (nodeCacheStore == null)
    {
      failNull(3);
    }
    if (repoContext == null)
    {
      failNull(4);
    }
    if (commitNet == null)
    {
      failNull(5);
    }
    if (progressSink == null)
    {
      failNull(6);
    }
    if (resultCallback == null)
    {
      failNull(7);
    }
    if (repository == null)
    {
      failNull(8);
    }
    if (ancestors == null)
    {
      failNull(9);
    }
    if (defaults == null)
    {
      failNull(10);
    }
    // Copied into a new HashSet because divergence ids are added to it below; the aux id set is
    // used as returned.
    Set<CommitId> rootIds = new HashSet<>(roots.graphRootIds());
    Set<CommitId> rootIds2 = roots.auxRootIds();
    if (graphLog.isDebug())
    {
      graphLog.debug("Init");
      graphLog.debug("  root refs: " + roots.rootRefs());
      graphLog.debug("  root ids graph: " + rootIds);
      graphLog.debug("  root ids aux: " + rootIds2);
    }

    // One stopwatch is shared by create and build, so every timing later reported comes from this
    // instance.
    Stopwatch stopwatch = new Stopwatch();
    CommitId startId = repoContext.startId();
    Repository2 resolver = repoContext;
    // Either resolver may be null; the divergence branch below tests the head resolver first, then
    // the reference resolver, then the tip list.
    HeadResolver head = HeadResolver.of(resolver);
    ReferenceResolver reference = ReferenceResolver.of(resolver);
    List<CommitId> tips = repoContext.tips(true);
    List<CommitId> latestIds = new ArrayList<>();
    GraphSink graphSink = NoOpStrategy.INSTANCE;
    // The first usable source wins: a head together with a start id yields a HeadCollector over
    // the start and head ids; otherwise a reference loads a ref tree for BisectingStrategy;
    // otherwise a non-empty tip list feeds MergingStrategy. With none of these, graphSink stays
    // NoOpStrategy and nothing is added.
    if (computeDivergence)
    {
      if (head != null && startId != null)
      {
        latestIds.add(startId);
        CommitId headCommitId = head.headId();
        // The start id is added even when the head has no commit id, so latestIds then holds only
        // the start id.
        if (headCommitId != null)
        {
          latestIds.add(headCommitId);
        }
        graphSink = new HeadCollector(head, startId);
      }
      else if (reference != null)
      {
        try
        {
          Sink sink = new Sink();
          // The lambda stores the loaded tree in sink, and it is read back and cast after run
          // returns.
          progressSink.run(monitor -> sink.set(RefTreeLoader.load(reference, progressSink, repoContext)));
          CommitId startCommitId = repoContext.resolveRef(reference.refName());
          latestIds.add(startCommitId);
          RefTreeLoader tree = (RefTreeLoader)sink.get();
          graphSink = new BisectingStrategy(tree);
        }
        catch (GitException t)
        {
          graphLog.warn(t.getMessage(), t);
        }
      }
      else if (tips.size() > 0)
      {
        latestIds.addAll(tips);
        graphSink = new MergingStrategy(latestIds);
      }
      // Divergence commits become graph roots so the later commit load and the walk both reach
      // them.
      rootIds.addAll(latestIds);
    }
    // The subset is rebuilt so the stored roots carry the enlarged graph id set while rootRefs and
    // the aux ids stay unchanged.
    roots = new GraphSubset(rootIds, rootIds2, roots.rootRefs());
    long initMillis = stopwatch.elapsedMillis();

    // update node cache and commit cache up front
    Set<CommitId> availableIds = new HashSet<>(graphCache.refMap().commitIds());
    // Root ids are added to the cached ref-map ids since a root need not appear in that map yet.
    availableIds.addAll(rootIds);
    // The aux builder's ids are loaded too, so the aux route in build finds node info for them.
    AuxBuilder auxBuilder = filter != null ? filter.open(repoContext) : null;
    if (auxBuilder != null)
    {
      availableIds.addAll(auxBuilder.ids());
    }

    StatInfoState infoCache = new StatInfoState();
    // Node info for all available ids is gathered into infoCache first; prime must come after
    // because it consumes infoCache.collected().
    Repository.load(progressSink, availableIds, () -> resolver, infoCache, Monitors.NONE, defaults);
    long nodeCacheMillis = stopwatch.elapsedMillis();
    nodeCacheStore.prime(resolver, infoCache.collected());
    long commitCacheMillis = stopwatch.elapsedMillis();
    // Commits are loaded only for the root ids, after the node cache is primed, and the result is
    // delivered through resultCallback.
    repository.load(commitSource, rootIds, false, progressSink, () -> resolver, resultCallback,
                    Monitors.NONE, defaults);
    long commitNetMillis = stopwatch.elapsedMillis();

    return new LogGraphBuilder(roots, graphCache, filter, auxBuilder, ancestors, nodeCacheStore,
      repoContext, commitNet,
      commitSource, progressSink,
      startId, graphSink, stopwatch,
      initMillis, nodeCacheMillis, commitCacheMillis, commitNetMillis, cacheFiltered);
  }

  private LogGraphBuilder(@NotNull GraphSubset roots, @NotNull GraphCache graphCache,
                          @Nullable FocusSelection filter,
                          @Nullable AuxBuilder auxBuilder, @NotNull CommitSelector ancestors,
                          @NotNull NodeCacheState nodeCacheStore, @NotNull Repository2 repoContext,
                          @NotNull CommitNet commitNet,
                          @NotNull GraphContext commitSource,
                          @NotNull ProgressSink progressSink, @Nullable CommitId startId,
                          @NotNull GraphSink graphSink, @NotNull Stopwatch stopwatch,
                          long initMillis,
                          long nodeCacheMillis, long commitCacheMillis, long commitNetMillis,
                          @Nullable Boolean cacheFiltered)
  {
    if (roots == null)
    {
      failNull(11);
    }
    if (graphCache == null)
    {
      failNull(12);
    }
    if (ancestors == null)
    {
      failNull(13);
    }
    if (nodeCacheStore == null)
    {
      failNull(14);
    }
    if (repoContext == null)
    {
      failNull(15);
    }
    if (commitNet == null)
    {
      failNull(16);
    }
    if (commitSource == null)
    {
      failNull(17);
    }
    if (progressSink == null)
    {
      failNull(18);
    }
    if (graphSink == null)
    {
      failNull(19);
    }
    if (stopwatch == null)
    {
      failNull(20);
    }
    // An aux builder only exists when opened from a filter; build relies on this when it unwraps
    // filter for the aux route.
    Preconditions.checkArgument(auxBuilder == null || filter != null);
    this.roots = roots;
    this.graphCache = graphCache;
    this.filter = filter;
    this.auxBuilder = auxBuilder;
    this.ancestors = ancestors;
    this.nodeCacheStore = nodeCacheStore;
    this.repoContext = repoContext;
    this.commitNet = commitNet;
    this.commitSource = commitSource;
    this.progressSink = progressSink;
    this.startId = startId;
    this.graphSink = graphSink;
    this.stopwatch = stopwatch;
    this.initMillis = initMillis;
    this.nodeCacheMillis = nodeCacheMillis;
    this.commitCacheMillis = commitCacheMillis;
    this.commitNetMillis = commitNetMillis;
    this.cacheFiltered = cacheFiltered;
  }

  /**
   * Chooses the construction route: a path that is not whole goes to buildSubtreeGraph, a present
   * auxBuilder to buildAuxGraph, anything else to buildGraphFrom. It then checks for cancellation,
   * records build and worktree time, verifies that there is at most one head and logs a timing
   * summary.
   */
  public ObjectLookup build(@NotNull ViewHost view, @NotNull RepoPath path,
                            @Nullable Limit limit, @Nullable Integer maxCommits,
                            @Nullable SubtreeSpec subtreeSpec, @NotNull CommitStore commitGraph,
                            @Nullable GitFlowConfig gfConfig,
                            @Nullable NewLogEvent event, @NotNull GraphState state,
                            @NotNull NewLogListener listener, @NotNull Mapper mapper,
                            @NotNull GraphProcessor processor, @NotNull Defaults defaults,
                            @NotNull CancelFlag cancel)
    throws CommandCancelledException, GraphException
  {
    if (view == null)
    {
      failNull(21);
    }
    if (path == null)
    {
      failNull(22);
    }
    if (commitGraph == null)
    {
      failNull(23);
    }
    if (state == null)
    {
      failNull(24);
    }
    if (listener == null)
    {
      failNull(25);
    }
    if (mapper == null)
    {
      failNull(26);
    }
    if (processor == null)
    {
      failNull(27);
    }
    if (defaults == null)
    {
      failNull(28);
    }
    if (cancel == null)
    {
      failNull(29);
    }
    if (graphLog.isDebug())
    {
      graphLog.debug("Build");
      graphLog.debug("  path=" + path);
      graphLog.debug("  ancestors=" + this.ancestors);
      graphLog.debug("  filter=" + filter);
      graphLog.debug("  limit=" + limit);
      graphLog.debug("  subtree=" + subtreeSpec);
    }

    // A null maxCommits falls back to the configured filter-cache limit; the value is used only on
    // the full-walk route.
    if (maxCommits == null)
    {
      maxCommits = filterCacheLimitProp.value();
    }

    // A partial path is only accepted with a subtree spec, since the subtree route walks with its
    // depth, count, mode and flag.
    Preconditions.checkArgument(path.isWhole() || subtreeSpec != null);

    // Read before construction starts and reported as the wait for the commit net lock.
    long waitForHoldersMillis = stopwatch.elapsedMillis();
    defaults.setText(Messages.get("Running log"));
    final ObjectLookup graph;
    // Single-element arrays let buildGraphFrom write its step count and holder wait time back to
    // this method.
    final int[] filterProgressSoFar = new int[1];
    long[] holderWaitMillis = new long[1];
    if (!path.isWhole())
    {
      graph = buildSubtreeGraph(view, path, roots, startId, this.ancestors,
        Preconditions.checkNotNull(subtreeSpec), progressSink, graphCache, repoContext, state, graphSink,
                                this.filter, listener, mapper, commitSource, event,
                                processor, cancel);
    }
    else if (auxBuilder != null)
    {
      graph =
        buildAuxGraph(view, roots, startId, commitGraph, repoContext, commitNet, gfConfig,
                      graphCache, state, auxBuilder, listener,
                      mapper, event, cancel, Preconditions.checkNotNull(filter).filterState(),
                      progressSink);
    }
    else
    {
      graph =
        buildGraphFrom(view, roots, startId, ancestors, commitGraph,
                       repoContext, commitNet, gfConfig, graphSink,
                       nodeCacheStore, graphCache,
                       state,
                       filter, filter == null ? limit : Limit.NO_LIMIT, maxCommits, processor,
                       listener, mapper,
                       event, progressSink, cancel, filterProgressSoFar, holderWaitMillis,
                       cacheFiltered);
    }
    // A graph that finished while cancellation was requested is thrown away, so callers never get
    // one built under a cancel.
    if (cancel.isCancelled())
    {
      throw new CommandCancelledException();
    }
    // Holder wait is moved out of build time into worktree time; with 900 ms elapsed and 200 ms of
    // holder wait, buildMillis is 700 and worktreeMillis 200.
    this.buildMillis = stopwatch.elapsedMillis() - holderWaitMillis[0];
    this.worktreeMillis = holderWaitMillis[0];

    // Zero-valued phases are left out, so a typical line reads "Log graph built in 950ms (120ms
    // init, 700ms building graph, 342 nodes)".
    StringBuilder infoMessage = new StringBuilder();
    infoMessage.append("Log graph built in ").append(stopwatch.totalMillis()).append("ms (");
    if (initMillis > 0)
    {
      infoMessage.append(initMillis).append("ms init, ");
    }
    if (nodeCacheMillis > 0)
    {
      infoMessage.append(nodeCacheMillis).append("ms nodecache update, ");
    }
    if (commitCacheMillis > 0)
    {
      infoMessage.append(commitCacheMillis).append("ms commitcache update, ");
    }
    if (commitNetMillis > 0)
    {
      infoMessage.append(commitNetMillis).append("ms commitnet update, ");
    }
    if (waitForHoldersMillis > 0)
    {
      infoMessage.append(waitForHoldersMillis).append("ms waiting for commitnet lock, ");
    }
    if (buildMillis > 0)
    {
      infoMessage.append(buildMillis).append("ms building graph, ");
    }
    if (worktreeMillis > 0)
    {
      infoMessage.append(worktreeMillis).append("ms updating WT state, ");
    }
    infoMessage.append(graph.nodes().size()).append(" nodes");
    if (filterProgressSoFar[0] > 0)
    {
      infoMessage.append(", ").append(filterProgressSoFar[0]).append(" computation steps");
    }
    infoMessage.append(")");
    // Runs before logging, so a graph with two head nodes fails here instead of being returned.
    checkAtMostOneHead(graph);
    graphLog.info(infoMessage.toString());
    if (graphLog.isDebug())
    {
      // Sets with more than ten entries are logged as a count, so fifteen refs appear as "15
      // refs".
      Set<?> rootRefs = this.roots.rootRefs();
      Set<?> rootIds = this.roots.graphRootIds();
      Set<?> rootIds2 = this.roots.auxRootIds();
      graphLog.info("  root refs: " +
                    (rootRefs.size() <= 10 ? String.valueOf(rootRefs) : (rootRefs.size() + " refs")));
      graphLog.info("  root ids graph: " +
                    (rootIds.size() <= 10 ? String.valueOf(rootIds) : (rootIds.size() + " commits")));
      graphLog.info("  root ids aux: " +
                    (rootIds2.size() <= 10 ? String.valueOf(rootIds2) : (rootIds2.size() + " commits")));
    }
    return graph;
  }

  /**
   * Set once in create, so it is already valid before build.
   */
  public long getNodeCacheMillis()
  {
    return nodeCacheMillis;
  }

  public long getCommitNetMillis()
  {
    return commitNetMillis;
  }

  /**
   * Zero until build has completed without cancellation.
   */
  public long getBuildMillis()
  {
    return this.buildMillis;
  }

  public long getWorktreeMillis()
  {
    return this.worktreeMillis;
  }

  /**
   * Walks the commit store from graph and aux roots through a CommitProcessor, passing nodes
   * through a filter pipeline or a direct buffer into a NodeCollector. It then resolves pending
   * parents, marks branch tips and assembles the final graph. The processor also receives a
   * provisional snapshot supplier, and the filter step count and holder wait time are returned
   * through the array arguments.
   */
  private static ObjectLookup buildGraphFrom(@NotNull ViewHost view, @NotNull final GraphSubset roots, @Nullable final CommitId startId,
                                             @NotNull CommitSelector ancestors, @NotNull CommitStore commitGraph,
                                             @NotNull Repository2 repoContext, @NotNull CommitNet commitNet,
                                             @Nullable GitFlowConfig gfConfig,
                                             @NotNull GraphSink graphSink, @NotNull NodeCacheState nodeCacheStore,
                                             @NotNull GraphCache graphCache, @NotNull GraphState state,
                                             @Nullable FocusSelection filter,
                                             @Nullable Limit limit, int maxCommits,
                                             @NotNull GraphProcessor processor,
                                             @NotNull NewLogListener listener,
                                             @NotNull Mapper mapper, @Nullable NewLogEvent event,
                                             @NotNull ProgressSink progressSink,
                                             @NotNull CancelFlag cancel,
                                             int[] filterProgressSoFar, long[] holderWaitMillis,
                                             @Nullable Boolean filterCache)
    throws CommandCancelledException, GraphException
  {
    if (view == null)
    {
      failNull(30);
    }
    if (roots == null)
    {
      failNull(31);
    }
    if (ancestors == null)
    {
      failNull(32);
    }
    if (commitGraph == null)
    {
      failNull(33);
    }
    if (repoContext == null)
    {
      failNull(34);
    }
    if (commitNet == null)
    {
      failNull(35);
    }
    if (graphSink == null)
    {
      failNull(36);
    }
    if (nodeCacheStore == null)
    {
      failNull(37);
    }
    if (graphCache == null)
    {
      failNull(38);
    }
    if (state == null)
    {
      failNull(39);
    }
    if (processor == null)
    {
      failNull(40);
    }
    if (listener == null)
    {
      failNull(41);
    }
    if (mapper == null)
    {
      failNull(42);
    }
    if (progressSink == null)
    {
      failNull(43);
    }
    if (cancel == null)
    {
      failNull(44);
    }
    final NodeRegistry commitNodeFactory = new NodeRegistry();
    final RefMap graphMap = graphCache.refMap();
    final Map nodeCache = graphCache.nodeMap();
    final Map childCache = graphCache.childMap();
    final RefName scanIndex = graphCache.refName();
    final StashSet stashed = state.stashes();
    final Set<CommitId> trackedCommits = state.excludedIds();
    // Null when the log filter cannot be read; every later consumer receives it as @Nullable.
    LogFilter logFilter = loadFilter(repoContext);
    RefLookup refLookup = RefLookup.of(repoContext);
    // Without a start id the graph carries RevInfo.EMPTY instead of a revision lookup.
    RevInfo revInfo = startId != null ? commitGraph.revInfo(startId) : RevInfo.EMPTY;
    FilterState filterState = filter != null ? filter.filterState() : null;
    boolean filtered = filterState != null;
    final NodeCollector nodeCollector = new NodeCollector();
    Set<CommitId> graphRoots = roots.graphRootIds();
    Set<CommitId> auxRoots = roots.auxRootIds();
    // The selector starts from the graph roots; each emitted node is added to it before
    // collection, so later selection decisions include nodes already emitted.
    final CommitFilter nodeSelector = ancestors.select(graphRoots);
    NodeSink nodeSink = node ->
    {
      nodeSelector.add(node);
      nodeCollector.consume(node);
    };
    final BuildPipeline pipeline;
    // A filtered pipeline copies each CachedNode and asks the filter whether to keep it; an
    // unfiltered build passes nodes straight to the sink through DirectBuffer.
    if (filtered)
    {
      pipeline = filter.pipeline(
        (node, isParent) -> CachedNode.copy((CachedNode)node, isParent),
        (node, allowMissing) ->
          filter.filterNode(node, graphMap, repoContext, allowMissing), nodeSink);
    }
    else
    {
      pipeline = new DirectBuffer(nodeSink);
    }

    // Starts as true and is shared with the CommitProcessor, which may clear it; the final value
    // goes into the assembled graph.
    final boolean[] targetReached = new boolean[] {true};

    // With no explicit choice, repositories below 100000 commits cache filtered commits, according
    // to shouldCacheFilter's auto rule.
    if (filterCache == null)
    {
      filterCache = shouldCacheFilter(commitGraph.commitCount());
    }
    graphLog.debug("cacheFilteredCommits=" + filterCache);
    // Caching is off only when a filter is active and filter caching is false; unfiltered builds
    // cache regardless of filterCache.
    boolean cacheCommits = !filtered || filterCache;
    final CommitWalker commitWalker = cacheCommits
                                      ?
                                      new CommitWalker(nodeCacheStore, repoContext, commitNet)
                                      :
                                      new CommitWalker(repoContext, commitNet);
    // The processor gets both the reference and the walker it holds at this point.
    final AtomicReference<CommitWalker> commitWalkerRef =
      new AtomicReference<>(commitWalker);
    final CommitWalker walker = commitWalkerRef.get();
    BuildContext buildContext =
      new BuildContext(new PathTracker(startId, graphSink, commitNodeFactory),
                       listener, event, filtered, holderWaitMillis);
    ProcessedCounter filterWork = new ProcessedCounter(0);
    IdRange focusRange = new IdRange(graphRoots, auxRoots);
    IdBounds idBounds = commitGraph.bounds();
    focusRange.setRange(idBounds.lower(), idBounds.upper());
    // The collector must still be empty here, so snapshots and the final assembly see only nodes
    // produced by this walk.
    Preconditions.checkArgument(nodeCollector.nodes().isEmpty());
    // Only filtered builds pass a context, which makes assembleGraph build a ref index restricted
    // to the graph's own nodes.
    GraphContext context = filtered ? commitGraph.context() : null;
    // The supplier assembles a provisional graph from an empty node list; provisional assembly
    // copies nodes so a snapshot does not share nodes with the running build.
    processor.process(filterWork.get(), progressSink, () -> assembleGraph(view,
      Collections.emptyList(), roots, false, filterState,
      null, pipeline.isComplete(),
      graphCache, context, trackedCommits,
      true, buildContext, mapper, logFilter, refLookup, revInfo,
      null,
      focusRange.toRanges(), state,
      commitNodeFactory, progressSink, cancel));
    CommitRefs refsOverlay = CommitRefs.of(commitGraph);
    final Map<CommitId, CachedNode> joinedNodes = new HashMap<>();
    CommitProcessor cp = new CommitProcessor(focusRange, nodeSelector, limit, stashed, refsOverlay,
      commitNodeFactory, trackedCommits, startId, joinedNodes, cacheCommits, commitWalkerRef,
                                             repoContext, commitNet, walker, cancel, filtered,
                                             graphMap, nodeCache, childCache, scanIndex, pipeline,
      filterWork, processor, progressSink,
      view, nodeCollector, roots, filterState, graphCache, context, buildContext,
                                             mapper, logFilter,
      refLookup, revInfo, state, maxCommits, targetReached);
    // Graph roots are visited before aux roots because of the concatenation order.
    commitGraph.walk(Iterables.concat(graphRoots, auxRoots), cp);
    final boolean targetWasReached = targetReached[0];
    // Ids still pending in the pipeline are resolved through joinedNodes; a missing id gets one
    // placeholder node with unknown info, stored so later requests for that id share it.
    pipeline.resolve(targetWasReached, id ->
    {
      CachedNode r = joinedNodes.get(id);
      if (r == null)
      {
        r = (CachedNode)commitNodeFactory
          .createNode(id, commitGraph.indexOf(Preconditions.checkNotNull(commitGraph.edge(id))),
                      true, UnknownNodeInfo.unknown, null, false, false);
        joinedNodes.put(id, r);
      }
      return r;
    });

    // Only a CountingBuffer reports work; 30 pending plus 470 emitted gives 500, shown as "500
    // computation steps" in build's summary.
    if (pipeline instanceof CountingBuffer)
    {
      CountingBuffer buffered = (CountingBuffer)pipeline;
      filterProgressSoFar[0] = buffered.pending() + buffered.emitted();
    }
    List<LogGraphNode> heads = nodeCollector.nodes();

    // mark heads
    markBranchTips(heads, startId, scanIndex, gfConfig, filtered, commitGraph);

    // The final assembly is non-provisional, so it links the collected nodes directly instead of
    // copying them.
    return assembleGraph(view, heads, roots, targetWasReached, filterState, null,
                         pipeline.isComplete(), graphCache, context, trackedCommits, false,
                         buildContext, mapper, logFilter, refLookup, revInfo,
                         null,
                         focusRange.toRanges(), state,
                         commitNodeFactory, progressSink, cancel);
  }

  /**
   * Tells whether a stored filter value selects something other than path: null differs unless
   * path is the repository root, a RepoPath differs unless equal, and a Set differs unless it is
   * exactly the singleton of path. A stored set {a} against path a gives false.
   */
  static boolean differsFromRef(@Nullable Object oldFilter, @Nullable RepoPath path)
  {
    if (oldFilter == null)
    {
      // nothing set, differs unless repo root
      return !RepoPath.ROOT.equals(path);
    }
    if (oldFilter instanceof RepoPath)
    {
      return !Objects.equals(path, (RepoPath)oldFilter);
    }
    if (oldFilter instanceof Set)
    {
      return !Objects.equals(oldFilter, Collections.singleton(path));
    }
    // Any other stored type is rejected with an exception instead of being treated as a match or a
    // difference.
    throw new UncheckedException();
  }

  /**
   * Returns the repository's log filter, or null after logging the message of a GitException, so
   * graph building continues without a log filter.
   */
  @Nullable
  private static LogFilter loadFilter(Repository2 repoContext)
  {
    try
    {
      return repoContext.logFilter();
    }
    catch (GitException t)
    {
      graphLog.error(t.getMessage());
      return null;
    }
  }

  /**
   * Walks the commits touching path from all roots and records each visited commit along with
   * whether a graph or an aux root reached it. From their level range it builds sealed
   * MutableNodes for the focused, selected commits and links their children. The nodes then go
   * either through the filter pipeline, with a provisional snapshot after each root, or straight
   * to the sink with the ref-to-node map stored in graphSink.
   */
  private static ObjectLookup buildSubtreeGraph(@NotNull ViewHost view, @NotNull RepoPath path, @NotNull GraphSubset roots,
                                                @Nullable CommitId startId, @NotNull CommitSelector ancestors,
                                                @NotNull SubtreeSpec subtreeSpec,
                                                @NotNull ProgressSink progressSink,
                                                @NotNull GraphCache graphCache,
                                                @NotNull Repository2 repoContext,
                                                @NotNull GraphState state,
                                                @NotNull GraphSink graphSink,
                                                @Nullable FocusSelection filter,
                                                @NotNull NewLogListener listener,
                                                @NotNull Mapper mapper,
                                                @NotNull GraphContext commitSource,
                                                @Nullable NewLogEvent event,
                                                @NotNull GraphProcessor processor,
                                                @NotNull CancelFlag cancel)
    throws CommandCancelledException, GraphException
  {
    if (view == null)
    {
      failNull(45);
    }
    if (path == null)
    {
      failNull(46);
    }
    if (roots == null)
    {
      failNull(47);
    }
    if (ancestors == null)
    {
      failNull(48);
    }
    if (subtreeSpec == null)
    {
      failNull(49);
    }
    if (progressSink == null)
    {
      failNull(50);
    }
    if (graphCache == null)
    {
      failNull(51);
    }
    if (repoContext == null)
    {
      failNull(52);
    }
    if (state == null)
    {
      failNull(53);
    }
    if (graphSink == null)
    {
      failNull(54);
    }
    if (listener == null)
    {
      failNull(55);
    }
    if (mapper == null)
    {
      failNull(56);
    }
    if (commitSource == null)
    {
      failNull(57);
    }
    if (processor == null)
    {
      failNull(58);
    }
    if (cancel == null)
    {
      failNull(59);
    }
    final PathNodeRegistry commitNodeFactory = new PathNodeRegistry();
    long[] holderWaitMillis = new long[1];
    final Set<CommitId> trackedCommits = state.excludedIds();
    LogFilter logFilter = loadFilter(repoContext);
    RefLookup refLookup = RefLookup.of(repoContext);
    RevInfo revInfo = RevInfo.EMPTY;
    // The walker runs its tasks through progressSink, so progress and cancellation reporting
    // follow the same channel as the other loads.
    PathWalker blu = new PathWalker(task -> progressSink.run(task), WalkMode.DEFAULT);
    HashMap<CommitId, LogGraphNode> blueNodes = new HashMap<>();
    Map<CommitId, LogGraphNode> preNodes = new HashMap<>();
    ArrayList<MutableNode> preRoots = new ArrayList<>();
    Set<CommitId> graphRoots = roots.graphRootIds();
    Set<CommitId> auxRoots = roots.auxRootIds();
    CommitFilter nodeSelector = ancestors.select(graphRoots);
    List<CommitData> tree = new ArrayList<>();
    Set<CommitId> graphPaths = new HashSet<>();
    Set<CommitId> auxPaths = new HashSet<>();
    // Each commit found is kept in tree; if any of its ref ids is a graph root or an aux root, its
    // id is recorded as a graph path or aux path, and a commit can be both.
    WalkResult start = blu.walk(Iterables.concat(graphRoots, auxRoots), path, subtreeSpec.maxDepth,
                                subtreeSpec.maxCount, 0, subtreeSpec.mode,
                                subtreeSpec.flag, null, repoContext,
                                commitData ->
    {
      tree.add(commitData);
      for (CommitId rootId : (Set<CommitId>)commitData.refIds())
      {
        if (graphRoots.contains(rootId))
        {
          graphPaths.add(commitData.id());
        }
        if (auxRoots.contains(rootId))
        {
          auxPaths.add(commitData.id());
        }
      }
    }, new ProgressAdapter(cancel));

    Map<CommitId, CommitData> treeNodes = new HashMap<>();
    // Sentinels start at the opposite extremes so the first commit's level replaces both values.
    ProcessedCounter maxLevel = new ProcessedCounter(Integer.MIN_VALUE);
    ProcessedCounter minLevel = new ProcessedCounter(Integer.MAX_VALUE);
    tree.forEach(
        commitData ->
        {
          treeNodes.put(commitData.id(), commitData);
          maxLevel.set(Math.max(commitData.level(), maxLevel.get()));
          minLevel.set(Math.min(commitData.level(), minLevel.get()));
        });
    // If the walk found nothing, both sentinels are untouched and the range collapses to 0..0; a
    // walk with levels 2, 5 and 3 gives 2..5 instead.
    if (minLevel.get() == Integer.MAX_VALUE)
    {
      Preconditions.checkArgument(maxLevel.get() == Integer.MIN_VALUE);
      // no paths found
      minLevel.set(0);
      maxLevel.set(0);
    }
    IdRange idRange = new IdRange(graphPaths, auxPaths);
    idRange.setRange(minLevel.get(), maxLevel.get());

    // Parent levels are added to the range for every commit before the focus check, so the range
    // sees edges from commits that are later skipped.
    tree.forEach(
        commitData ->
        {
          int level = commitData.level();
          boolean containsMe = idRange.contains(level, commitData.id());
          CommitId[] parentIds = commitData.parentIds();
          for (CommitId parentId : parentIds)
          {
            CommitData parentNode = treeNodes.get(parentId);
            idRange.addParent(level, parentNode.level());
          }
          if (!containsMe)
          {
            // skip nodes not in focus
            return;
          }
          Set<CommitId> refIds = commitData.refIds();
          CommitId commitId = commitData.id();
          // A commit without refs must be selected itself; a commit with refs is kept if at least
          // one of its refs is selected.
          if (refIds.isEmpty())
          {
            if (!nodeSelector.selects(commitId))
            {
              return;
            }
          }
          else
          {
            boolean rooted = false;
            for (CommitId refId : refIds)
            {
              rooted |= nodeSelector.selects(refId);
            }
            if (!rooted)
            {
              return;
            }
          }
          CommitId[] parentIds2 = commitData.parentIds();
          CommitDetails details = commitData.details();
          // Nodes are shared by commit id through blueNodes, so a node first made as some other
          // node's child is reused and initialised here.
          MutableNode node = getOrCreateNode(commitId, level, startId, trackedCommits, blueNodes, commitNodeFactory);
          List<NodeDesc> parentDescs = new ArrayList<>();
          for (CommitParentData parent : commitData.parents())
          {
            NodeDesc desc =
              new NodeDesc(parent.id(), parent.label() != null, parent.flag());
            parentDescs.add(desc);
          }
          // Each parent entry records its id, whether it carries a label and its flag; the node is
          // sealed right after initialisation and queued as a pre-root.
          node.init(details, parentDescs.toArray(new NodeDesc[0]), null, null, RevInfo.EMPTY, false);
          node.seal();
          preRoots.add(node);
          // Children come from the selector; their level is looked up in treeNodes so placeholders
          // get the right level.
          List<CommitId> childIds = nodeSelector.children(node, parentIds2);
          for (CommitId childId : childIds)
          {
            CommitData childNode = treeNodes.get(childId);
            MutableNode child =
              getOrCreateNode(childId, childNode.level(), startId, trackedCommits, blueNodes, commitNodeFactory);
            node.addChild(child);
          }
          // Every ref id maps to this node, so several refs can point at one node.
          if (refIds.size() > 0)
          {
            for (CommitId refId : refIds)
            {
              preNodes.put(refId, node);
            }
          }
        });
    Set<CommitId> refIds = new HashSet<>();
    for (CommitId refName : preNodes.keySet())
    {
      LogGraphNode refNode = preNodes.get(refName);
      refIds.add((CommitId)refNode.commitId());
    }
    NodeCollector nodeCollector = new NodeCollector();
    NodeSink nodeSink = node ->
    {
      nodeSelector.add(node);
      nodeCollector.consume(node);
    };
    // A PathTracker exists only when the start id is among the ref ids; otherwise the build
    // context has none.
    LogGraphNode startNode = startId != null ? preNodes.get(startId) : null;
    PathTracker pathTracker = startNode != null
                              ?
                              new PathTracker(
                                Preconditions.checkNotNull((CommitId)startNode.commitId()),
                                graphSink, commitNodeFactory)
                              : null;
    BuildContext buildContext =
      new BuildContext(pathTracker, listener, event, filter != null, holderWaitMillis);
    if (filter != null)
    {
      FilterState filterState = filter.filterState();
      RefMap refMap = graphCache.refMap();
      // The index covers only the pre-root commit ids, so the filter checks refs against this
      // subtree instead of the whole cache.
      Set<CommitId> commitIds = preRoots.stream().map((n) -> (CommitId)n.commitId())
          .filter((id) -> id != null)
          .collect(Collectors.toUnmodifiableSet());
      NodeIndex idx = NodeIndex.of(commitIds, refMap, progressSink);
      final BuildPipeline pipeline = filter.pipeline(
          (node, isParent) -> MutableNode.copy((MutableNode)node, isParent),
          (node, allowMissing) -> filter.filterNode(node, idx.refs(), repoContext, allowMissing),
          nodeSink);
      // Each root is pushed with its current child ids, and a provisional snapshot is offered to
      // the processor after every push, giving progress between roots.
      for (MutableNode root : preRoots)
      {
        List<LogGraphNode> children = root.children();
        CommitId[] childIds = new CommitId[children.size()];
        for (int i = 0; i < children.size(); i++)
        {
          childIds[i] = (CommitId)children.get(i).commitId();
        }
        pipeline.push(root, childIds, cancel);
        processor.process(0, progressSink, () -> assembleGraph(view, nodeCollector.nodes(),
                roots, false, filterState,
                null, pipeline.isComplete(),
                graphCache, commitSource, trackedCommits,
                true, buildContext, mapper, logFilter,
                refLookup, revInfo,
                start, idRange.toRanges(),
                state, commitNodeFactory, progressSink, cancel));
      }
      // Pending ids are resolved through getOrCreateNode, so they reuse nodes already built for
      // the walk.
      pipeline.resolve(true, id -> getOrCreateNode(id, treeNodes.get(id).level(), startId,
                trackedCommits, blueNodes, commitNodeFactory));
      return assembleGraph(view, nodeCollector.nodes(), roots, true, filterState,
          null, pipeline.isComplete(),
          graphCache, commitSource, trackedCommits, false,
          buildContext, mapper, logFilter, refLookup, revInfo,
          start,
          idRange.toRanges(), state, commitNodeFactory,
          progressSink, cancel);
    }
    else
    {
      // Without a filter every pre-root reaches the sink in walk order, and the ref-to-node map is
      // handed to graphSink afterwards.
      for (Iterator<MutableNode> iterator = preRoots.iterator(); iterator.hasNext(); )
      {
        MutableNode node = iterator.next();
        nodeSink.consume(node);
      }
      graphSink.store(preNodes);

      return assembleGraph(view, nodeCollector.nodes(), roots, true, null,
          null, true,
          graphCache, commitSource, trackedCommits,
          false, buildContext, mapper, logFilter, refLookup, revInfo,
          start, idRange.toRanges(),
          state, commitNodeFactory, progressSink, cancel);
    }
  }

  /**
   * Builds a filtered graph through the AuxBuilder. It first gives each cached commit an index
   * entry, then lets the builder produce heads, focus ranges and a scan name, which are passed to
   * markBranchTips and assembleGraph.
   */
  private static ObjectLookup buildAuxGraph(@NotNull ViewHost view, @NotNull GraphSubset roots,
                                            @Nullable CommitId startId, @NotNull CommitStore commitGraph,
                                            @NotNull Repository2 repoContext, @NotNull CommitNet commitNet,
                                            @Nullable GitFlowConfig gfConfig,
                                            @NotNull GraphCache graphCache, @NotNull GraphState state,
                                            @NotNull AuxBuilder auxBuilder,
                                            @NotNull NewLogListener listener, @NotNull Mapper mapper,
                                            @Nullable NewLogEvent event, @NotNull CancelFlag cancel,
                                            @NotNull FilterState filterState,
                                            ProgressSink progressSink)
    throws CommandCancelledException, GraphException
  {
    if (view == null)
    {
      failNull(60);
    }
    if (roots == null)
    {
      failNull(61);
    }
    if (commitGraph == null)
    {
      failNull(62);
    }
    if (repoContext == null)
    {
      failNull(63);
    }
    if (commitNet == null)
    {
      failNull(64);
    }
    if (graphCache == null)
    {
      failNull(65);
    }
    if (state == null)
    {
      failNull(66);
    }
    if (auxBuilder == null)
    {
      failNull(67);
    }
    if (listener == null)
    {
      failNull(68);
    }
    if (mapper == null)
    {
      failNull(69);
    }
    if (cancel == null)
    {
      failNull(70);
    }
    if (filterState == null)
    {
      failNull(71);
    }
    final NodeRegistry commitNodeFactory = new NodeRegistry();
    final RefName scanIndex = graphCache.refName();
    RevInfo revInfo = startId != null ? commitGraph.revInfo(startId) : RevInfo.EMPTY;
    final Set<CommitId> trackedCommits = state.excludedIds();
    LogFilter logFilter = loadFilter(repoContext);
    RefLookup refLookup = RefLookup.of(repoContext);
    // A new ref map holds one NodeIndex entry per commit id in the cache's ref map, built from the
    // cache's ref, node and child maps.
    RefMap refs = RefMap.create();
    for (CommitId id : (Set<CommitId>)graphCache.refMap().commitIds())
    {
      refs.put(id, NodeIndex.forCommit(id, graphCache.refMap(), graphCache.refMap(), graphCache.nodeMap(),
                                       graphCache.childMap(), scanIndex, commitGraph.context(), null,
                                       commitGraph));
    }
    CommitWalker walker = new CommitWalker(repoContext, commitNet);
    // No PathTracker is used on this route, and the empty wait array means no holder wait is
    // recorded.
    BuildContext buildContext = new BuildContext(null, listener, event, true, new long[0]);
    // The result triple is read positionally as heads, focus ranges and scan name, and the casts
    // below rely on that order.
    Triple result = auxBuilder.build(roots, startId, refs, commitGraph, walker, state,
                                     CommitRefs.of(commitGraph), commitNodeFactory);
    List<LogGraphNode> heads = (List<LogGraphNode>)result.first;
    FocusRanges focusRanges = (FocusRanges)result.second;
    String auxScanName = (String)result.third;
    // filtered is passed as true, so markBranchTips returns at its first check here.
    markBranchTips(heads, startId, scanIndex, gfConfig, true, commitGraph);
    return assembleGraph(view, heads, roots, true, filterState, auxScanName,
                         auxBuilder.isComplete(), graphCache, commitGraph.context(), trackedCommits, false,
                         buildContext, mapper, logFilter, refLookup, revInfo,
                         null,
                         focusRanges, state,
                         commitNodeFactory, progressSink, cancel);
  }

  /**
   * Returns the MutableNode for commitId from blueNodes, or creates it through the factory at the
   * given level and stores it. A new node is flagged tracked when its id is in trackedCommits and
   * start when it equals startId, so one commit id never yields two nodes.
   */
  @NotNull
  private static MutableNode getOrCreateNode(@NotNull CommitId commitId, int level,
                                      @Nullable CommitId startId,
                                      @NotNull Set<CommitId> trackedCommits,
                                      @NotNull Map<CommitId, LogGraphNode> blueNodes,
                                      @NotNull CommitNodeFactory commitNodeFactory)
  {
    if (commitId == null)
    {
      failNull(72);
    }
    if (trackedCommits == null)
    {
      failNull(73);
    }
    if (blueNodes == null)
    {
      failNull(74);
    }
    if (commitNodeFactory == null)
    {
      failNull(75);
    }
    MutableNode node = (MutableNode)blueNodes.get(commitId);
    if (node == null)
    {
      node = (MutableNode)commitNodeFactory.createNode(commitId, level, true, UnknownNodeInfo.unknown, null,
                                                       trackedCommits.contains(commitId),
                                                       Objects.equals(startId, commitId));
      blueNodes.put(commitId, node);
    }
    // A null at this point reports through failNull(76), which throws IllegalStateException with
    // the "must not return null" message.
    MutableNode r = node;
    if (r == null)
    {
      failNull(76);
    }
    return r;
  }

  /**
   * Turns nodes into a CommitGraph. Provisional calls first copy each node and its direct children
   * through the factory and relink the copies, so a snapshot does not share nodes with a build
   * still in progress. With a context, the ref index is limited to the nodes' own commit ids;
   * otherwise the full cache ref map is used.
   */
  @SuppressWarnings("unchecked")
  static ObjectLookup assembleGraph(@NotNull ViewHost view, @NotNull List<LogGraphNode> nodes,
                                    @NotNull GraphSubset roots, boolean targetWasReached,
                                    @Nullable FilterState filterState,
                                    @Nullable String auxScanName,
                                    boolean completelyFiltered,
                                    @NotNull GraphCache graphCache,
                                    @Nullable GraphContext context,
                                    @NotNull Set<CommitId> trackedCommits,
                                    boolean provisional,
                                    @NotNull BuildContext bctx,
                                    @NotNull Mapper mapper,
                                    @Nullable LogFilter logFilter,
                                    @NotNull RefLookup refLookup, @NotNull RevInfo revInfo,
                                    @Nullable WalkResult idx,
                                    @NotNull FocusRanges focusRange,
                                    @NotNull GraphState state,
                                    @NotNull CommitNodeFactory commitNodeFactory,
                                    @NotNull ProgressSink progressSink, @NotNull CancelFlag cancel)
    throws CommandCancelledException, GraphException
  {
    if (view == null)
    {
      failNull(77);
    }
    if (nodes == null)
    {
      failNull(78);
    }
    if (roots == null)
    {
      failNull(79);
    }
    if (graphCache == null)
    {
      failNull(80);
    }
    if (trackedCommits == null)
    {
      failNull(81);
    }
    if (bctx == null)
    {
      failNull(82);
    }
    if (mapper == null)
    {
      failNull(83);
    }
    if (refLookup == null)
    {
      failNull(84);
    }
    if (revInfo == null)
    {
      failNull(85);
    }
    if (focusRange == null)
    {
      failNull(86);
    }
    if (state == null)
    {
      failNull(87);
    }
    if (commitNodeFactory == null)
    {
      failNull(88);
    }
    if (progressSink == null)
    {
      failNull(89);
    }
    if (cancel == null)
    {
      failNull(90);
    }
    if (provisional)
    {
      Map<LogGraphNode, LogGraphNode> map = new HashMap<>();
      List<LogGraphNode> inputNodes = new ArrayList<>(nodes);
      nodes = new ArrayList<>();
      List<LogGraphNode> todoNodes = new ArrayList<>();
      for (LogGraphNode node : inputNodes)
      {
        LogGraphNode copy = map.get(node);
        if (copy == null)
        {
          copy = commitNodeFactory.copyNode(node);
          map.put(node, copy);
          todoNodes.add(node);
        }
        nodes.add(copy);
        // Children are copied but not added to nodes, so a child appears in the snapshot only
        // through the links relink makes.
        for (LogGraphNode parent : (List<LogGraphNode>)node.children())
        {
          if (map.get(parent) == null)
          {
            map.put(parent, commitNodeFactory.copyNode(parent));
            todoNodes.add(parent);
          }
        }
      }
      for (Iterator<LogGraphNode> iterator = todoNodes.iterator(); iterator.hasNext(); )
      {
        LogGraphNode node = iterator.next();
        commitNodeFactory.relink(node, Preconditions.checkNotNull(map.get(node)), map);
      }
    }
    RefMap index;
    Set indices;
    if (context != null)
    {
      // Nodes without a commit id are dropped before indexing, and the set is unmodifiable.
      Set<CommitId> commitIds = nodes.stream().map((n) -> (CommitId)n.commitId()).filter((id) -> id != null)
          .collect(Collectors.toUnmodifiableSet());
      NodeIndex scanIndex = NodeIndex.of(commitIds, graphCache.refMap(), progressSink);
      indices = NodeIndex.build(graphCache, nodes, context, progressSink, refLookup, scanIndex);
      index = scanIndex.refs();
    }
    else
    {
      indices = Collections.emptySet();
      index = graphCache.refMap();
    }
    // Nodes are indexed before the graph is built, and bctx.assemble returns the holder and
    // listener that the CommitGraph stores.
    CommitGraph.index(nodes);
    LicenseResult loadResult = bctx.assemble(cancel);
    FilterInfo filterInfo =
      filterState != null ? new FilterInfo(filterState, auxScanName) : null;
    // The depth index spans every range from zero up to Integer.MAX_VALUE over the full cache ref
    // map.
    DepthIndex index2 =
      DepthIndex.of(graphCache.refMap(), refLookup, IntRanges.upTo(Integer.MAX_VALUE));

    return new CommitGraph(view, nodes, roots,
      targetWasReached, filterInfo, completelyFiltered, index,
      indices, graphCache, (GraphHolder)loadResult.first,
                            (NewLogListener)loadResult.second,
                            mapper, trackedCommits, logFilter, index2, revInfo, idx,
                            focusRange, state.nodeState());
  }

  /**
   * Marks nodes along the current branch. From the head node matching currentId it follows first
   * children while the level is at least 1, marking MERGE from the first node of level 2 or more
   * and OUTSIDE from the first node off the path to the scan ref. Once set, a mark carries on to
   * later nodes. Every head with a commit id and no path owner is then marked BRANCH.
   */
  private static void markBranchTips(@NotNull List<? extends LogGraphNode> heads,
                                     @Nullable CommitId currentId, @Nullable RefName scanIndex,
                                     @Nullable GitFlowConfig gfConfig,
                                     boolean filtered, @NotNull CommitStore commitGraph)
  {
    if (heads == null)
    {
      failNull(91);
    }
    if (commitGraph == null)
    {
      failNull(92);
    }
    // Nothing is marked without a current commit or when the graph is filtered.
    if (currentId == null || filtered)
    {
      return;
    }
    LogGraphNode sheadNode = null;
    // The loop does not stop at a match, so with duplicate ids the last matching head is used.
    for (LogGraphNode node : heads)
    {
      if (Objects.equals(currentId, node.commitId()))
      {
        sheadNode = node;
      }
    }
    RefName scanRef = ScanState.resolve(scanIndex, commitGraph, gfConfig);
    CommitId scanId = scanRef != null ? commitGraph.idOfRef(scanRef) : null;
    Set<CommitId> toScanId = null;
    // The set of ids on the path from current to scan decides OUTSIDE; without a scan ref no node
    // is marked OUTSIDE.
    if (scanId != null)
    {
      PathFinder forth = new PathFinder(commitGraph.graph());
      forth.from(currentId);
      forth.to(scanId);
      List<CommitId> list = new ArrayList<>();
      forth.collect(list, null, null, false);
      toScanId = new HashSet<>(list);
    }
    MarkKind branchMark = MarkKind.NONE;
    for (LogGraphNode node = sheadNode; node != null; )
    {
      // Boundary nodes count as level 0, so the walk marks them and then stops.
      int nodeLevel = node.isBoundary() ? 0 : node.level();
      CommitId nodeCommitId = (CommitId)node.commitId();
      // A head of level 3 on the path becomes MERGE; if its first child is level 1 and off the
      // path it becomes OUTSIDE, and the walk continues to that child's first child.
      if (toScanId != null && nodeCommitId != null && !toScanId.contains(nodeCommitId))
      {
        branchMark = MarkKind.OUTSIDE;
      }
      else if (nodeLevel >= 2 && branchMark == MarkKind.NONE)
      {
        branchMark = MarkKind.MERGE;
      }
      node.setMark(branchMark);
      List<LogGraphNode> children = node.children();
      node =
          nodeLevel < 1 || children.size() < 1 ?
          null
          :
          (LogGraphNode) children.get(0);
    }
    // This pass runs after the branch walk, so BRANCH replaces any MERGE or OUTSIDE mark on such
    // heads.
    for (LogGraphNode node : heads)
    {
      if (node.commitId() != null && node.pathOwner() == null)
      {
        node.setMark(MarkKind.BRANCH);
      }
    }
  }

  /**
   * Fails on the second node reporting isHead; a graph with no head passes.
   */
  private static void checkAtMostOneHead(@NotNull ObjectLookup graph)
  {
    if (graph == null)
    {
      failNull(93);
    }
    // check for head
    boolean foundHead = false;
    for (Iterator it = graph.nodes().iterator(); it.hasNext(); )
    {
      LogGraphNode node = (LogGraphNode)it.next();
      if (node.isHead())
      {
        Preconditions.checkArgument(!foundHead);
        foundHead = true;
      }
    }
  }

  /**
   * Adds node as a child of parent unless it is already a child or parent is reachable from node;
   * in that second case the new edge would close a cycle.
   */
  static void link(LogGraphNode parent, LogGraphNode node, Set trackedCommits)
  {
    if (parent.children().contains(node))
    {
      return;
    }
    if (reaches(node, parent, trackedCommits))
    {
      return;
    }
    parent.appendChild(node);
  }

  // breadth-first search from node for head, expanding only nodes contained in the given set
  private static boolean reaches(LogGraphNode node, LogGraphNode head,
                                 Set trackedCommits)
  {
    // The LinkedList with remove(0) makes a FIFO queue, and visited skips nodes reached twice
    // through merges.
    List<LogGraphNode> list = new LinkedList<>();
    list.add(node);
    Set<LogGraphNode> visited = new HashSet<>();
    while (list.size() > 0)
    {
      LogGraphNode someNode = list.remove(0);
      if (!visited.add(someNode))
      {
        continue;
      }
      // The match test comes before the set test, so a node outside the set can still be the
      // target, but its children are never followed.
      if (someNode == head)
      {
        return true;
      }
      if (!trackedCommits.contains(someNode))
      {
        continue;
      }
      list.addAll(someNode.children());
      List<LogGraphNode> aux = someNode.auxChildren();
      if (aux != null)
      {
        list.addAll(aux);
      }
    }
    return false;
  }

  /**
   * Fixed modes win, and any other value falls to the auto rule with a warning; in auto mode 99999
   * requested commits give true and 100000 give false.
   */
  private static boolean shouldCacheFilter(int requestedCommits)
  {
    String filterMode = filterCacheModeProp.value();
    if ("always".equals(filterMode))
    {
      return true;
    }
    if ("never".equals(filterMode))
    {
      return false;
    }
    if (!"auto".equals(filterMode))
    {
      graphLog.warn(
        "Invalid value '" + filterMode + "' for property '" + "log.graph.filterCommitCache" + "'.");
    }
    // auto mode
    return requestedCommits < 100000;
  }

  /**
   * Builds and throws the null-check failure for a site index. Index 76 gives an
   * IllegalStateException saying a method returned null; every other index gives an
   * IllegalArgumentException whose message names the zero-based parameter position.
   */
  private static void failNull(int index)
  {
    String format;
    switch (index)
    {
      case 76:
        format = "@NotNull method must not return null";
        break;
      default:
        format = "Argument %s for @NotNull parameter must not be null";
        break;
    }
    int argCount;
    switch (index)
    {
      case 76:
        argCount = 0;
        break;
      default:
        argCount = 1;
        break;
    }
    // Index 76 gets an empty argument array because its format string has no placeholder.
    Object[] objects = new Object[argCount];
    // Indexes map to the position of the checked parameter in their method: 33 is commitGraph in
    // buildGraphFrom, the fifth parameter, giving "Argument 4", and 0 gives "Argument 0" through
    // the default branch.
    switch (index)
    {
      case 1:
      case 12:
      case 22:
      case 31:
      case 46:
      case 61:
      case 78:
        objects[0] = "1";
        break;
      case 2:
      case 32:
      case 62:
      case 73:
        objects[0] = "3";
        break;
      case 3:
      case 13:
      case 33:
      case 48:
      case 63:
      case 74:
        objects[0] = "4";
        break;
      case 4:
      case 14:
      case 23:
      case 34:
      case 49:
      case 64:
      case 75:
      case 92:
        objects[0] = "5";
        break;
      case 5:
      case 15:
      case 35:
      case 50:
        objects[0] = "6";
        break;
      case 6:
      case 17:
      case 24:
      case 36:
      case 52:
      case 66:
        objects[0] = "8";
        break;
      case 7:
      case 18:
      case 25:
      case 37:
      case 53:
      case 67:
      case 81:
        objects[0] = "9";
        break;
      case 8:
      case 26:
      case 38:
      case 54:
      case 68:
        objects[0] = "10";
        break;
      case 9:
      case 19:
      case 27:
      case 39:
      case 69:
      case 82:
        objects[0] = "11";
        break;
      case 10:
      case 20:
      case 28:
      case 55:
      case 83:
        objects[0] = "12";
        break;
      case 16:
      case 51:
      case 65:
      case 80:
        objects[0] = "7";
        break;
      case 29:
      case 56:
      case 70:
        objects[0] = "13";
        break;
      case 40:
      case 85:
        objects[0] = "15";
        break;
      case 41:
      case 58:
        objects[0] = "16";
        break;
      case 42:
      case 59:
      case 86:
        objects[0] = "17";
        break;
      case 43:
      case 88:
        objects[0] = "19";
        break;
      case 44:
      case 89:
        objects[0] = "20";
        break;
      case 47:
      case 79:
        objects[0] = "2";
        break;
      case 57:
      case 71:
      case 84:
        objects[0] = "14";
        break;
      case 76:
        break;
      case 87:
        objects[0] = "18";
        break;
      case 90:
        objects[0] = "21";
        break;
      default:
        objects[0] = "0";
        break;
    }
    String msg = String.format(format, objects);
    RuntimeException exc;
    switch (index)
    {
      case 76:
        exc = new IllegalStateException(msg);
        break;
      default:
        exc = new IllegalArgumentException(msg);
        break;
    }
    throw exc;
  }
}
