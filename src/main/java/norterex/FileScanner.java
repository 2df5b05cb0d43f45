/*
 * Refreshes one repository root. prepareScan builds the scan target and index state. scan then
 * runs the status scanner over a copy of the known node states and stores the new index snapshot
 * in the shared cache. For a result that is present and not aborted, it then prunes unchanged
 * marked nodes, flushes session nodes as dirty, walks the filtered tree through a propagator and a
 * change collector, and rolls states and errors up the tree in reportErrors. The cache, the
 * scanned set, complete and result carry state from a scan to the caller and to later scans.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FileScanner {
    private static final Logger2 LOG = LogFactory.getLogger("norterex.model.scanner");

    private final Path path;
    private final GitProvider gitProvider;
    private final RefreshSettings settings;
    private final ContentContext progress;
    private final RepoPath rootDir;
    /**
     * Receives rootDir after a successful scan whose scanner reports a dirty index.
     */
    private final Set scanned;
    private final Settings options;
    private final RefreshProblemListener store;
    /**
     * Keyed by root dir: scan reads a RefFilter from it before scanning and then overwrites the
     * entry with the scanner's index snapshot, so the next scan of the same root reads that
     * snapshot.
     */
    private final Map cache;
    private final boolean useCache;
    private final ScanChangeListener filter;
    private final RepoStore repoStore;
    @NotNull
    private final Errors errors;

    /**
     * Only set by a successful scan, from the session; stays false after a failed or aborted one.
     */
    private boolean complete;
    /**
     * Starts as Empty.EMPTY and is replaced by the scanner's options once an index state was
     * obtained, even if the scan later aborts.
     */
    private Empty result = Empty.EMPTY;

    public FileScanner(Path path, RepoPath rootDir, @NotNull GitProvider gitProvider, @NotNull RefreshSettings settings, @NotNull ContentContext progress,
            @NotNull Set scanned,
            @NotNull Settings options, @NotNull RefreshProblemListener store, @NotNull Map cache, boolean succeed, ScanChangeListener filter, RepoStore repoStore,
            @NotNull Errors errors)
    {
        this.path = path;
        this.gitProvider = gitProvider;
        this.settings = settings;
        this.progress = progress;
        this.rootDir = rootDir;
        this.scanned = scanned;
        this.options = options;
        this.store = store;
        this.cache = cache;
        useCache = succeed;
        this.filter = filter;
        this.repoStore = repoStore;
        this.errors = errors;
    }

    /**
     * Returns true only when prepareScan yields an index state and the scanner result is non-null
     * and not aborted. ObjectMissingException is rethrown as ScanFailure and any other
     * GitException as ScanException.
     */
    public boolean scan(NodeStateMap existing, Walker walker, boolean full, ConfigReader config)
        throws ScanException
    {
        try {
            // scanRepository gets a fresh map filled from the pairs of existing, not the caller's
            // map itself.
            NodeStateMap copy = new NodeStateMap();
            copy.putAll(existing.pairSet());
            long startIndex = TimeUtil.currentMillis();
            GitExecutable executable = gitProvider.getGitExecutable();
            // The store must be rooted at the same dir as this scanner, or the check fails before
            // any work is done.
            Preconditions.checkState(repoStore.getRootPath().equals(rootDir));
            IndexState indexState = prepareScan(path, rootDir, repoStore, config, executable);
            // Only the time spent in prepareScan is counted; it appears as the index read time in
            // the debug statistics.
            long indexMillis = TimeUtil.currentMillis() - startIndex;
            if (indexState == null) {
                // Without an index state, errors are still rolled up over the tree, with an empty
                // added set, so no root-level errors are merged in.
                reportErrors(rootDir, walker, repoStore, errors, Collections.emptySet());
                return false;
            } else {
                ProgressMonitor monitor = new ProgressMonitor(config, executable, ScanOptions.DEFAULT);
                // This local shadows the settings field; it is the filter cached by the previous
                // scan of this root, or null on the first one.
                RefFilter settings = (RefFilter) cache.get(rootDir);
                ScanResult result = RefreshChecks.scanRepository(config.getRepoPath(), indexState, copy, monitor, settings, useCache);
                GitStatusScanner scanner = (GitStatusScanner) result.scanner;
                NodeStateMap nodes = (NodeStateMap) result.nodes;
                this.result = scanner.getOptions();
                ScanRanges range = scanner.getScanRanges();
                RefreshOptions refreshOptions = this.settings.getRefreshOptions();
                NodeStateMap startNodes = nodes;
                Set paths = scanner.getChangedPaths();
                // Taken before the scan so it holds the marked nodes as they were; markUnchanged
                // later uses it to decide which ones to remove.
                Map map = buildMap(rootDir, walker);
                walker.setRootDir(rootDir);
                Session session = new Session(progress, full, repoStore, filter, walker, errors);
                Result result1 = scanner.scan(range, session);
                Result.record(result1, nodes, paths);
                // The snapshot is cached before the abort check, so an aborted scan still replaces
                // the cached filter.
                cache.put(rootDir, scanner.getIndexSnapshot());
                if (RefreshChecks.statisticsLog.isDebugEnabled()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Scanning ").append(config.getName()).append(" took: ");
                    scanner.getTracker().appendTo(sb);
                    sb.append(", ").append(indexMillis).append("ms index read");
                    RefreshChecks.statisticsLog.debug(sb.toString());
                }

                if (result1 != null && !result1.isAborted()) {
                    Propagator propagator = new Propagator((change, status) -> Change.derive(change, status), node -> node.getPath().isNested());
                    // Pruning runs before flushChanges and before the filtered walk, so removed
                    // nodes are not visited by the propagator or the collector.
                    markUnchanged(rootDir, walker, map, session, result1);
                    flushChanges(session, result1);
                    NodePredicate filter = node -> ((Node) node).isMarked();
                    WalkFilter checked = RefreshChecks.createWalkFilter(scanner, result1, nodes, rootDir, filter);
                    ChangeCollector collector = new ChangeCollector();
                    // One combined visitor lets the propagator and the collector see the same
                    // filtered nodes; the collector's paths become the set whose nodes get the
                    // merged errors in reportErrors.
                    walker.walkFiltered(rootDir, checked, Visitor.combine(propagator, collector));
                    RefreshChecks.refreshLog(RepoPath.ROOT, config.getRepoPath(), scanner.getTracker(), store);
                    propagator.propagate(rootDir, walker, refreshOptions, config.getRepoPath(), scanner, store, null, startNodes);
                    reportErrors(rootDir, walker, repoStore, errors, collector.getAdded());
                    repoStore.setState(RefreshChecks.computeAttributesDigest(repoStore.getState(), walker));
                    if (scanner.isIndexDirty())
                        scanned.add(rootDir);
                    complete = session.isComplete();
                    return true;
                } else {
                    return false;
                }
            }
        } catch (ObjectMissingException e) {
            throw new ScanFailure(e);
        } catch (GitException e) {
            throw new ScanException(e);
        }
    }

    public boolean isComplete()
    {
        return complete;
    }

    @NotNull
    public Empty getResult()
    {
        return result;
    }

    /**
     * Two walks: the first creates a placeholder node for every key under repoPath that has no
     * node. The second walks from ROOT in pre- and post-order and rebuilds each node whose states,
     * changed flag or errors differ. The collected nodes are then applied in NodeUtils.ORDER.
     */
    private void reportErrors(RepoPath repoPath, Walker walker, RepoStore repoStore, @NotNull Errors errors, @NotNull Set set)
    {
        Map map = new HashMap<>();

        // The parent is resolved against the store's root path and must exist, or the check fails.
        walker.walk(repoPath, Order.preOrder, (key, node, otherNode, changes, children, order) -> {
            if (node == null) {
                RepoPath parent = (RepoPath) Preconditions.checkNotNull(key.getParent(repoStore.getRootPath()));
                map.put(key, new Node(key, parent, parent, key, repoStore, Status.DEFAULT, TriState.UNSET, TriState.UNSET, false, this.errors));
            }

            return Action.continu;
        });
        walker.walk(RepoPath.ROOT, Order.preAndPostOrder, (key, node, otherNode, changes, children, order) -> {
            // Map entries override walker nodes. Children finish post-order before their parent,
            // so the parent's loop reads the children's rebuilt nodes.
            Node current = (Node) map.getOrDefault(key, node);
            if (order == Order.preOrder) {
                if (current == null)
                    return Action.skipChildren;
                // Outside repoPath, subtrees whose path is nested are not entered.
                if (!key.isChildOf(repoPath) && current.getPath().isNested())
                    return Action.skipChildren;
                return Action.continu;
            } else {
                TriState stateA = TriState.UNSET;
                TriState stateB = TriState.UNSET;
                Errors errs = current.getErrors();
                // The caller's errors are added only at keys the collector reported.
                if (set.contains(key))
                    errs = Errors.merge(errs, errors);

                boolean changed = false;
                for (Child child : (Iterable<Child>) children) {
                    Node childNode = (Node) map.getOrDefault(child.getKey(), (Node) child.getDefault());
                    stateA = TriState.merge(stateA, childNode.getStateA());
                    stateB = TriState.merge(stateB, childNode.getStateB());
                    // Example: an unmarked child that is changed, or a change with status ADDED,
                    // makes the parent changed.
                    changed |= !childNode.isMarked() && childNode.isChanged();
                    errs = Errors.merge(errs, childNode.getErrors());
                }

                for (Change change : (List<Change>) changes) {
                    // Changes come after the children, so any dirty change forces stateA to SET
                    // and any change with a ref forces stateB to SET, whatever the children gave.
                    stateA = isDirty(change) ? TriState.SET : stateA;
                    stateB = hasRef(change) ? TriState.SET : stateB;
                    changed |= change.getStatus() == ModificationStatus.ADDED;
                    errs = Errors.merge(errs, change.getErrors());
                }

                propagate(current, stateA, stateB, changed, map, errs);
                return Action.continu;
            }
        });

        // Applying in NodeUtils.ORDER makes the order of writes to the walker independent of the
        // hash map's iteration order.
        for (RepoPath key : (List<RepoPath>) Iterables.toSortedList(map.keySet(), NodeUtils.ORDER))
            walker.applyNode((Node) map.get(key));

    }

    @Nullable
    private IndexState prepareScan(Path rootFile, RepoPath rootDir, RepoStore repoStore, ConfigReader config, @NotNull GitExecutable executable)
        throws ScanException
    {
        Preconditions.checkState(rootDir.equals(this.rootDir));
        IndexState index = null;
        ScanTarget headInfo;

        // A null or disabled config skips both index refresh and repository checks; index then
        // stays null, so the method returns null.
        if (config != null && config.isEnabled()) {
            try {
                ConfigSnapshot locator = new ConfigSnapshot(config.getConfig());
                // The whole tree is marked dirty at ROOT so the refresh covers every path.
                index = GitStatusScanner.refreshIndex(Collections.singleton(new NodeStateEntry(RepoPath.ROOT, NodeState.DIRTY)), config, locator);
                headInfo = ScanTarget.create(rootFile, rootDir, (Scanner) repoStore.getScanner(), config, index, options, null);
            } catch (GitException e) {
                throw new ScanException(e);
            }

            try {
                // Check failures are only logged; the target built above is still stored and used.
                RefreshChecks.checkRepository(store, options, this.rootDir, config, headInfo);
            } catch (GitException e) {
                LOG.error(e.getMessage());
            }
        } else {
            // The target is opened with UNAVAILABLE as its status.
            headInfo = ScanTarget.openRoot(rootFile, (Scanner) repoStore.getScanner(), options.getOptions());
        }

        repoStore.setTarget(headInfo);
        // The index state is only handed on when the target reports an OK status.
        return headInfo.getHeadCommit() == RepoStatus.OK ? index : null;
    }

    @NotNull
    private static Map buildMap(RepoPath nested, Walker walker)
    {
        // Keeps only the topmost marked nodes under nested: descent stops at a match, so if a and
        // a/b are both marked, only a is recorded.
        HashMap map = new HashMap<>();

        walker.walk(nested, Order.preOrder, (key, node, otherNode, changes, children, order) -> {
            boolean marked = node != null && node.isMarked() && nested.isAncestorOf(key);
            if (!marked)
                return Action.continu;
            map.put(key, node);
            return Action.skipChildren;
        });
        return map;
    }

    private static void markUnchanged(RepoPath repoPath, Walker walker, Map map, Session session, Result result)
    {
        // Relative paths of changes whose file name Filters accepts and whose status is not NONE;
        // a marked node at such a path is kept.
        Set set = new HashSet<>();

        for (Change change : (List<Change>) session.getChanges()) {
            if (Filters.accepts(change.getFileName()) && change.getStatus() != ModificationStatus.NONE)
                set.add(change.getPath());
        }

        // A marked node is removed when its path relative to repoPath was scanned and has no such
        // change. The first lookup passes true and the second false, and removal must succeed or
        // the check fails.
        for (RepoPath key : (Set<RepoPath>) map.keySet()) {
            RepoPath relative = key.relativeTo(repoPath);
            if (result.isScanned(relative) && !set.contains(relative)) {
                Node node = (Node) walker.getNode(key, true);
                if (node == null)
                    node = (Node) walker.getNode(key, false);
                if (node != null && node.isMarked())
                    Preconditions.checkState(walker.removeNode(key));
            }
        }
    }

    private static void flushChanges(@NotNull Session session, @NotNull Result result)
    {
        for (Node node : (List<Node>) session.getNodes()) {
            RepoPath key = node.getPath();
            // Every node in the session must already be done in the result before it is reset to
            // DIRTY.
            Preconditions.checkState(result.isDone(key));
            result.setState(key, NodeState.DIRTY);
        }
    }

    private static boolean isDirty(@NotNull ChangeRecord record)
    {
        return Change.differs(record.getRef(), record.getFileName());
    }

    private static boolean hasRef(ChangeRecord record)
    {
        // Any non-null status other than REMOVED counts, NONE included.
        ModificationStatus status = record.getStatus();
        return status != null && status != ModificationStatus.REMOVED;
    }

    private static void propagate(Node node, TriState stateA, TriState stateB, boolean changed, Map map, @NotNull Errors errors)
    {
        // Errors are compared by reference, so an equal but distinct Errors object still causes a
        // rebuild; when nothing differs, the map is left unchanged.
        if (stateA != node.getStateA() || stateB != node.getStateB() || changed != node.isChanged() || errors != node.getErrors()) {
            RepoPath key = node.getKey();
            RepoStore repoStore = node.getRepoStore();
            RepoPath parent = node.getParent();

            // The updated node is stored under its own key, so later lookups for this node in
            // the map see it.
            map.put(key, new Node(key, node.getPath(), parent, node.getSource(), repoStore, node.getStatus(), stateA, stateB, changed, errors));
        }

    }
}
