/*
 * Visits each commit edge of a log walk once and records the generation links to its parents in
 * the visit log. A commit that is rejected or already visited only has its parent edges logged and
 * is shown to the limit. For an accepted, newly visited commit it builds a node, loads its
 * details, links it into the child and parent maps and passes its path on to its parents through
 * pendingMarks. It then asks the processor and the limit whether the walk should go on. The seen
 * set makes a second visit of the same id a precondition failure.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;

class CommitProcessor implements EdgeVisitor {

    /**
     * Ids already given to process; a repeated id fails the precondition check in process.
     */
    private final Set seen = new HashSet();
    final IdRange log;
    final CommitFilter filter;
    final Limit limit;
    final StashSet graphs;
    final CommitRefs nodeIds;
    final CommitNodeFactory nodeFactory;
    final Set tips;
    final IdSource head;
    final Map nodes;
    final boolean firstPass;
    final AtomicReference cache;
    final Repository2 repository;
    final CommitNet options;
    final CommitWalker pathCache;
    final CancelFlag abortFlag;
    final boolean collectOnly;
    final RefMap parents;
    final Map childMap;
    final Map parentMap;
    final RefName sink;
    final BuildPipeline trigger;
    final ProcessedCounter counter;
    final GraphProcessor processor;
    final ProgressSink sorter;
    final ViewHost branches;
    final NodeCollector refs;
    final GraphSubset mapping;
    final FilterState tags;
    final GraphCache walkState;
    final GraphContext listener;
    final BuildContext scope;
    final Mapper filterSet;
    final LogFilter context;
    final RefLookup resolver;
    final RevInfo writer;
    final GraphState visitor;
    /**
     * Upper bound on the number of collected refs, applied only when collectOnly is set.
     */
    final int maxCount;
    /**
     * A single-element array shared with the caller; process writes false into it when it decides
     * to stop.
     */
    final boolean[] stopFlag;
    /**
     * Path marks waiting for a commit, keyed by parent id: a single RepoPath, or a Set once
     * children reach that parent along differing paths; an entry is removed when that parent's own
     * node is built.
     */
    private final Map pendingMarks = new HashMap();

    /**
     * Stores every collaborator as given, without checks; process reads many of them only to hand
     * them on to the graph builder.
     */
    CommitProcessor(IdRange log, CommitFilter filter, Limit limit, StashSet graphs, CommitRefs nodeIds, CommitNodeFactory nodeFactory, Set tips, IdSource head, Map nodes, boolean firstPass, AtomicReference cache, Repository2 repository, CommitNet options, CommitWalker pathCache, CancelFlag abortFlag, boolean collectOnly, RefMap parents, Map childMap, Map parentMap, RefName sink, BuildPipeline trigger, ProcessedCounter counter, GraphProcessor processor, ProgressSink sorter, ViewHost branches, NodeCollector refs, GraphSubset mapping, FilterState tags, GraphCache walkState, GraphContext listener, BuildContext scope, Mapper filterSet, LogFilter context, RefLookup resolver, RevInfo writer, GraphState visitor, int maxCount, boolean[] stopFlag) {
        this.log = log;
        this.filter = filter;
        this.limit = limit;
        this.graphs = graphs;
        this.nodeIds = nodeIds;
        this.nodeFactory = nodeFactory;
        this.tips = tips;
        this.head = head;
        this.nodes = nodes;
        this.firstPass = firstPass;
        this.cache = cache;
        this.repository = repository;
        this.options = options;
        this.pathCache = pathCache;
        this.abortFlag = abortFlag;
        this.collectOnly = collectOnly;
        this.parents = parents;
        this.childMap = childMap;
        this.parentMap = parentMap;
        this.sink = sink;
        this.trigger = trigger;
        this.counter = counter;
        this.processor = processor;
        this.sorter = sorter;
        this.branches = branches;
        this.refs = refs;
        this.mapping = mapping;
        this.tags = tags;
        this.walkState = walkState;
        this.listener = listener;
        this.scope = scope;
        this.filterSet = filterSet;
        this.context = context;
        this.resolver = resolver;
        this.writer = writer;
        this.visitor = visitor;
        this.maxCount = maxCount;
        this.stopFlag = stopFlag;
    }

    /**
     * Returns true to keep walking and false to stop.
     */
    @Override
    public boolean process(@NotNull GraphEdge edge, @NotNull EdgeContext edgeContext) throws CancelledException, ProcessingException {
        if (edge == null) {
            reportNull(0);
        }
        if (edgeContext == null) {
            reportNull(1);
        }
        IdSource id = edge.getId();
        // Fails if this processor has already seen the id.
        Preconditions.check(seen.add(id));
        int generation = edgeContext.generation(edge);
        // markVisited returning false sends a repeated commit down the skip path, the same way a
        // commit rejected by the filter is sent there.
        boolean newlyVisited = log.markVisited(generation, id);
        // Skip path: no node is built, but the commit's parent edges are still written to the
        // visit log.
        if (!filter.accepts(id) || !newlyVisited) {
            // Sized from the parent count so that each parent fills one slot, in the order
            // forEachParent gives them.
            IdSource[] parents0 = new IdSource[edgeContext.count(edge)];
            ProcessedCounter index = new ProcessedCounter(0);
            IdRange visitLog = log;
            edgeContext.forEachParent(edge, parent -> {
                GraphEdge edge2 = edgeContext.edgeOf(parent);
                if (edge2 != null) {
                    visitLog.addEdge(generation, edgeContext.generation(edge2));
                }
                parents0[index.get()] = parent;
                index.increment();
                return true;
            });
            // The limit also sees newly visited rejected commits, so CountingLimit can follow
            // parents through them; its answer is ignored here and this path always continues.
            if (limit != null && newlyVisited) {
                limit.isLimitReached(id, parents0);
            }
            return true;
        } else {
            // Stash lookups run only when the id belongs to a stash; otherwise the index id and
            // the stash entry stay null.
            IdSource stashId = graphs.stashOf(id);
            IdSource indexId = stashId != null ? graphs.indexOf(id) : null;
            StashEntry stashEntry = stashId != null ? graphs.entryOf(stashId) : null;
            NodeInfo info = edgeContext.info(edge);
            RefLabel label = nodeIds.labelOf(id);
            ProcessedNode node = (ProcessedNode)this.nodeFactory.createNode(id, generation, true, info, label, this.tips.contains(id), Objects.equals(head, id));
            // No node may already exist for this id.
            Preconditions.check(nodes.put(id, node) == null);
            CommitDetails details;
            // Later passes read from the shared walker cache. Once it holds more than 10000
            // entries it is swapped for a fresh walker, so the next call starts empty while this
            // call keeps the details it already loaded.
            if (!firstPass) {
                CommitWalker cache2 = (CommitWalker) this.cache.get();
                details = cache2.load(id);
                if (cache2.size() > 10000) {
                    this.cache.set(new CommitWalker(this.repository, this.options));
                }
            } else {
                details = pathCache.load(id);
            }
            RevInfo nodeWriter = edgeContext.writer(edge);
            RepoPath nodePath = nodeWriter.node(false);
            // Takes and removes any path marks left by children for this id and combines them with
            // the node's own path through ProcessedNode.marks.
            node.init(details, stashEntry, indexId, nodeWriter, ProcessedNode.marks(pendingMarks.remove(id), nodePath));
            node.finish();
            // Cancellation is checked after the node is registered and initialised, so a cancelled
            // walk leaves that node in nodes.
            if (this.abortFlag.isCancelled()) {
                throw new CancelledException();
            } else {
                // In collect-only mode nodes are built but not linked.
                if (!collectOnly) {
                    GraphLinker.link(node, parents, parents, childMap, parentMap, sink, edgeContext.root(), edgeContext);
                }
                // This local array hides the RefMap field of the same name from here to the end of
                // the method.
                IdSource[] parents = new IdSource[edgeContext.count(edge)];
                {
                    ProcessedCounter index = new ProcessedCounter(0);
                    IdRange visitLog = log;
                    edgeContext.forEachParent(edge, parent -> {
                        parents[index.get()] = parent;
                        index.increment();
                        // Remember the path for the parent: a single path, or a set once paths differ
                        pendingMarks.compute(parent, (BiFunction<IdSource, Object, Object>) (key, existing) -> {
                            if (RepoPath.NONE.equals(nodePath)) {
                                return existing;
                            }
                            if (existing == null) {
                                return nodePath != null ? nodePath : new HashSet<>(Collections.singletonList(null));
                            }

                            if (existing instanceof RepoPath) {
                                return Objects.equals(existing, nodePath) ? existing : new HashSet<>(Arrays.asList((RepoPath)existing, nodePath));
                            }
                            if (existing instanceof Set) {
                                Set set = (Set) existing;
                                set.add(nodePath);
                                return set;
                            }
                            // Entries only ever hold a RepoPath or a Set, so any other type
                            // throws.
                            throw new UncheckedException();
                        });

                        GraphEdge edge2 = edgeContext.edgeOf(parent);
                        if (edge2 != null) {
                            visitLog.addEdge(generation, edgeContext.generation(edge2));
                        }
                        return true;
                    });
                }
                // The filter may drop parents, and the trigger and the limit see only the selected
                // ones.
                IdSource[] selected = filter.filterParents(node, parents);
                // counter counts the nodes for which the trigger asks to stop, and its value is
                // passed to the processor as the count.
                if (this.trigger.shouldStop(node, selected, this.abortFlag)) {
                    counter.increment();
                }
                // Fields are copied into locals so that the supplier lambda below captures them.
                GraphProcessor processor = this.processor;

                int count = counter.get();
                ProgressSink sorter = this.sorter;
                ViewHost branches = this.branches;
                NodeCollector refs = this.refs;
                GraphSubset mapping = this.mapping;
                FilterState tags = this.tags;
                BuildPipeline trigger = this.trigger;
                GraphCache walkState = this.walkState;
                GraphContext listener = this.listener;
                Set tips = this.tips;
                BuildContext scope = this.scope;
                Mapper filterSet = this.filterSet;
                LogFilter context = this.context;
                RefLookup resolver = this.resolver;
                RevInfo writer = this.writer;
                IdRange log = this.log;
                GraphState visitor = this.visitor;
                CommitNodeFactory nodeFactory = this.nodeFactory;
                ProgressSink sorter2 = this.sorter;
                CancelFlag abortFlag = this.abortFlag;
                // The supplier assembles a graph from the current refs and a snapshot of the visit
                // log, and the processor may build from it; GraphProcessor.alwaysStop returns
                // false without calling it.
                boolean process = processor.process(count, sorter, () -> LogGraphBuilder.assembleGraph(branches, refs.get(), mapping, false, tags, null, trigger.get(), walkState, listener, tips, true, scope, filterSet, context, resolver, writer, null, log.snapshot(), visitor, nodeFactory, sorter2, abortFlag));
                // Continue if there is no limit, the limit is not yet reached, or the processor
                // returned true; in collect-only mode the collected refs must also number at most
                // maxCount. The limit is not asked when it is null. Example: a reached limit with
                // process false gives false.
                boolean proceed = (limit == null || !limit.isLimitReached(id, selected) || process) & (!collectOnly || refs.get().size() <= maxCount);
                if (!proceed) {
                    stopFlag[0] = false;
                }

                return proceed;
            }
        }
    }

    /**
     * Index 1 (edgeContext) is reported as argument 1; any other index as argument 0.
     */
    private static void reportNull(int index) {
        String argument;
        switch(index) {
            case 1:
                argument = "1";
                break;
            default:
                argument = "0";
        }

        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", argument));
    }
}
