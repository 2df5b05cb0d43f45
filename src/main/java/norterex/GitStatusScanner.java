/*
 * Computes the Git working-tree status of a repository and streams it to a ResultSink as file
 * records, directory decisions and submodule statuses, while also recording progress in a Result.
 * The static factories read repository configuration to build a scanner. initScan then loads the
 * index checker, a tree snapshot and a TreeStatus. scan walks the resolved work-tree root with a
 * FileTreeWalker and an EntryVisitor that calls back into visitEntry, processPath, emitStatus and
 * reportSubmodule. Index entries queued during the walk are visited afterwards. initScan must run
 * before scan, because scan reads the ranges, root, config, LFS filters and tree status that
 * initScan stores.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitStatusScanner {
  
  /**
   * Directory under the git dir whose presence, checked by hasLfsDirectory, turns on LFS handling
   * in createScannerInternal.
   */
  public static final RepoPath LFS_DIR = RepoPath.of("lfs");
  
  static final Logger2 LOG = LoggerFactory.getLogger("norterex.status.scanner");
  static final Logger2 TRAVERSAL_LOG = LoggerFactory.getLogger("norterex.status.scanner.traversal");
  
  /**
   * Set once in the static initializer from the status.tracePath setting. When it is non-null,
   * traceEntry logs each submodule status whose path ends with it.
   */
  private static final String tracePath;
  private static final BooleanProperty sparseCheckoutProp = new SparseCheckoutSetting();
  public static final BooleanProperty lfsEnabledProp = new LfsEnabledSetting();
  /**
   * Read once at class load. refreshIndex updates LFS states before returning the index only when
   * this is true.
   */
  private static final boolean preUpdateLfsIndex = Settings2.get("status.preUpdateIndexForLfsRepositories", false);
  /**
   * Starts from a setting or from Assertions.isEnabled() in the static initializer, and
   * enableAssertions can switch it on later. When true, emitStatus records every reported path,
   * and scan fails if any of those paths was never marked done.
   */
  static boolean assertionsEnabled;
  /**
   * Once set, logMessage writes at notice level instead of debug, and isLogEnabled always reports
   * true.
   */
  private static boolean debugLogging;

  /**
   * When false, processPath marks an untracked directory done and returns false, so nothing under
   * it is visited.
   */
  private final boolean descendUntracked;
  private final ScanSettings settings;
  private final ChangeTracker tracker;
  private final ModelSettings lfsConfig;

  /**
   * Maps repository-relative paths to filesystem paths. It also gives the root that scan walks and
   * that createWalker reads content from.
   */
  final PathWrapper workTreeLocator;
  private final Path gitDir;
  final ModificationChecker statusIndex;
  private final IndexState index;
  /**
   * Holds ignoreCase, the LFS-directory flag, lfsEnabled, evaluateLfs and descendUntracked exactly
   * as createScannerInternal computed them.
   */
  private final Empty options;
  private final boolean sparseCheckout;
  /**
   * Null when the monitor did not ask for precomposition; otherwise it holds the value of
   * core.precomposeunicode.
   */
  final Boolean precomposeUnicode;
  final RepositoryOptions environment;
  private final boolean lfsSmudge;
  private final boolean submodulesRecursive;
  private final Path globalExcludesFile;

  /**
   * Replaced with a new map at the start of each scan. emitStatus and reportSubmodule write into
   * it, so they must only run inside a scan.
   */
  private Map visitedPaths;
  Repository2 repository;
  private GitConfig config;

  /**
   * repoRoot, config and lfsFilters are filled by initScan and then passed to the ScanContext and
   * content walkers during scan.
   */
  private Path repoRoot;
  private LfsFilters lfsFilters;
  /**
   * The ranges given to initScan. scan accepts only ranges this set fully contains.
   */
  private ScanRanges scanRanges;
  TreeStatus treeStatus;
  IgnoreMatcher ignoreMatcher;
  AttributeState attrState;

  /**
   * Static switch that affects every scanner in the process, not just one instance.
   */
  public static void enableAssertions() {
    assertionsEnabled = true;
  }

  public static void enableDebugLogging() {
    debugLogging = true;
  }

  /**
   * Optionally refreshes LFS states without forcing, and ignores whether anything was refreshed.
   * It then returns whatever index state the locator holds.
   */
  @Nullable
  public static IndexState refreshIndex(
      @NotNull Collection collection,
      @NotNull GitDirLocator locator,
      @NotNull ConfigSnapshot snapshot)
      throws GitException {
    if (preUpdateLfsIndex) {
      refreshLfsIfPresent(locator, snapshot, false);
    }
 
    return locator.getIndexState();
  }
  
  /**
   * Always runs the updater with force set to true, unlike refreshLfsIfPresent, which first checks
   * that lfs/objects exists and is non-empty.
   */
  public static void updateLfsStates(
      @NotNull ViewHost host,
      @NotNull ConfigSnapshot snapshot)
      throws GitException {
    new LfsStateUpdater(host, snapshot).run(false, true);
  }
  
  /**
   * Global property values fill the descendUntracked, lfsEnabled and submodulesRecursive arguments
   * in that order, and bothSides and lfsSmudge are false. The scanner is returned without
   * initScan, so the caller must call initScan before scan.
   */
  public static GitStatusScanner create(IndexState walker, @NotNull ProgressMonitor monitor) throws IOException, GitException {
    return createScannerInternal(walker, monitor,
        sparseCheckoutProp.getValue(), lfsEnabledProp.getValue(), LfsFilters.isEnabled(), false, false);
  }

  /**
   * Same argument mapping as create, but goes through createWithOptions, so the returned scanner
   * is already initialized for the simplified ranges of states.
   */
  public static GitStatusScanner createFor(
      @NotNull NodeStateMap states,
      @NotNull ProgressMonitor monitor) {
    return createWithOptions(states, monitor,
        sparseCheckoutProp.getValue(), lfsEnabledProp.getValue(), LfsFilters.isEnabled(), false, false);
  }

  @SneakyThrows
  public static GitStatusScanner createWithOptions(
      @NotNull final NodeStateMap states,
      @NotNull final ProgressMonitor monitor,
      final boolean descendUntracked,
      final boolean lfsEnabled,
      final boolean submodulesRecursive,
      final boolean bothSides,
      final boolean lfsSmudge) {
    try {
      final IndexState walker = monitor.getWalker();
      if (walker == null)
        throw new GitException("Repository has no Index.");

      final GitStatusScanner scanner =
          createScannerInternal(walker, monitor, descendUntracked, lfsEnabled, submodulesRecursive, bothSides, lfsSmudge);
      // The ranges use the scanner's own ignoreCase option, read from core.ignorecase, so range
      // lookups match paths in the same way the index does.
      scanner.initScan(new ScanRanges(states.simplify(), scanner.options.isIgnoreCase()), monitor, monitor.getRefSpec());
      
      return scanner;
    } catch (IOException exception) {
      throw new GitException(exception);
    }
  }

  /**
   * Resolves the global excludes file from core.excludesfile, following shell-like home rules. The
   * file's existence is never checked. The result is null only when a "~name/..." value is used
   * and the home directory has no parent.
   */
  @Nullable
  public static Path getExcludesFile(
      @NotNull Path baseDir,
      @NotNull GitConfig config,
      @NotNull RepositoryOptions environment)
      throws IOException {
    Path absolutePath;
    
    String customFile = config.getString("core", (String)null, "excludesfile");
    if (customFile != null) {
      // "~/rest" resolves rest under the configured or default home directory.
      if (customFile.startsWith("~/")) {
        absolutePath = PathUtils.resolve(getHomeDirectory(environment), customFile.substring(2));
      } else if (customFile.startsWith("~") && customFile.contains("/")) {
        String user = customFile.substring(1, customFile.indexOf("/"));
        final Path parent = getHomeDirectory(environment).getParent();
        if (parent == null) {
          return null;
        }
        absolutePath = PathUtils.resolve(parent.resolve(user), customFile.substring(customFile.indexOf("/")));
      } else {
        // Any other value is taken as-is when absolute, or resolved against baseDir (the work
        // tree, as createScannerInternal passes it) when relative.
        Path path = PathUtils.parse(customFile);
        if (path.isAbsolute()) {
          absolutePath = path;
        } else {
          absolutePath = PathUtils.resolve(baseDir, customFile);
        } 
      }
    } else {
      // With no configured file, Git's default location is used: $XDG_CONFIG_HOME/git/ignore, or
      // home/.config/git/ignore when that variable is unset.
      String xdg = System.getenv("XDG_CONFIG_HOME");
      if (xdg != null) {
        absolutePath = PathUtils.resolve(xdg, "git/ignore");
      } else {
        absolutePath = getHomeDirectory(environment).resolve(".config/git/ignore");
      }
    }
    
    return absolutePath;
  }

  public static boolean isIgnorableIoError(Path path, IOException exception) {
    return FileTreeWalker.isIgnorableError(path, exception);
  }
  
  public static boolean hasLfsDirectory(@NotNull final Repository2 repo) {
    return Files.isDirectory(RepoPath.resolveIn(repo.getGitDir(), LFS_DIR));
  }
  
  /**
   * Reads the blob and accepts it as an LFS pointer only when its first line starts with "version
   * " and the following lines include both an "oid sha256:" line and a "size" line. Read failures
   * are logged and reported as false instead of propagating.
   */
  public static boolean isLfsPointer(@NotNull final IdSource refSpec, @NotNull final Repository2 repo) {
    try {
      return (Boolean) Preconditions.checkNotNull(
          (Boolean) repo.read(refSpec, stream -> {
            try (final BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
              String line = reader.readLine();
              // An empty blob, or one whose first line is not a version header, is rejected
              // without reading further.
              if (line == null || !line.startsWith("version ")) {
                return false;
              }
              
              boolean foundOid = false;
              boolean foundSize = false;
              
              // oid and size may appear in any order; only whether each was seen matters at the
              // end.
              for (line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("oid sha256:")) {
                  final String hash = line.substring("oid sha256:".length());
                  if (hash.length() != 64 && StringUtil.containsOnly(hash, "0123456789abcdef")) {
                    return false;
                  }
                  foundOid = true;
                } else if (line.startsWith("size")) {
                  foundSize = true;
                }
              }
              
              return foundOid && foundSize;
            } catch (IOException exception) {
              throw new GitException(exception);
            }
          }, true)
      );
    } catch (GitException exception) {
      LOG.error(exception.getMessage());
      return false;
    }
  }  
  
  /**
   * Filled only by emitStatus, only while assertionsEnabled is set, and checked against the Result
   * at the end of scan.
   */
  private final Set sentPaths;
  /**
   * Null when LFS evaluation is off. emitEntry and createIgnoredEntry then skip attribute lookups
   * for LFS entirely.
   */
  private final LfsPointerValidator lfsPointerValidator;

  /**
   * Private, so every instance comes from createScannerInternal. The index is captured here from
   * the checker, once per scanner.
   */
  private GitStatusScanner(PathWrapper workTreeLocator, Path gitDir, ModificationChecker statusIndex, Empty options, boolean descendUntracked, @Nullable LfsPointerValidator lfsPointerValidator, ScanSettings settings, boolean sparseCheckout, @Nullable Boolean precomposeUnicode, @Nullable Path globalExcludesFile, RepositoryOptions environment, ModelSettings lfsConfig, ChangeTracker tracker, boolean lfsSmudge, boolean submodulesRecursive) {
    sentPaths = new HashSet();
    this.workTreeLocator = workTreeLocator;
    this.gitDir = gitDir;
    this.statusIndex = statusIndex;
    index = statusIndex.getIndex();
    this.options = options;
    this.descendUntracked = descendUntracked;
    this.settings = settings;
    this.sparseCheckout = sparseCheckout;
    this.precomposeUnicode = precomposeUnicode;
    this.globalExcludesFile = globalExcludesFile;
    this.environment = environment;
    this.lfsConfig = lfsConfig;
    this.tracker = tracker;
    this.lfsPointerValidator = lfsPointerValidator;
    this.lfsSmudge = lfsSmudge;
    this.submodulesRecursive = submodulesRecursive;
  }

  @NotNull
  public ScanRanges getScanRanges() {
    return scanRanges;
  }

  @NotNull
  public ModificationChecker getStatusIndex() {
    return statusIndex;
  }

  /**
   * Exposes the tree status of the index captured at construction, not the TreeStatus built by
   * initScan.
   */
  @NotNull
  public RefFilter getIndexSnapshot() {
    return index.getTreeStatus();
  }

  @NotNull
  public Empty getOptions() {
    return options;
  }

  /**
   * Prepares a scanner for scan. It initializes the checker with case and CRLF settings and loads
   * the tree snapshot for refSpec. From these it builds treeStatus, and it stores the repository,
   * its config and the LFS filters.
   */
  public void initScan(ScanRanges ranges, ProgressMonitor monitor, RefSpec refSpec) throws GitException {
    boolean ignoreCase = options.isIgnoreCase();

    if (LOG.isDebugEnabled()) {
      LOG.debug("Scanning " + ranges + " (ignoreCase=" + ignoreCase + ")");
    }

    final Repository2 repo = monitor.getRepository();
    repoRoot = repo.getRootDir();
    
    Path workTree = workTreeLocator.getPath();

    // Must run before the ConfigRoot and TreeStatus are built, since both take the checker or its
    // index.
    statusIndex.initialize(ignoreCase, settings.isAutoCrlf(), settings.isSafeCrlf(), repo);

    scanRanges = ranges;

    ConfigRoot configRoot = new ConfigRoot(repoRoot, environment, repo.getConfig(), statusIndex.getIndex());

    TreeSnapshot treeSnapshot;
    // If the snapshot cannot be loaded, a snapshot of the working tree path is used instead and
    // the error is only logged, so initScan still completes.
    try {
      treeSnapshot = TreeSnapshot.load(configRoot, true, refSpec);
    } catch (GitException exception) {
      // fall back to the snapshot of the working tree
      treeSnapshot = TreeSnapshot.fromPath(workTree);
      LOG.warn(exception.getMessage());
    }
    treeStatus = TreeStatus.build(configRoot, statusIndex, treeSnapshot, ignoreCase);

    repository = repo;
    config = repo.getConfig();

    this.lfsFilters = LfsFilters.create(repo, submodulesRecursive);
  }

  /**
   * Runs one full status pass and returns the Result. Files, directories and submodules are pushed
   * to resultSink as they are decided. IOException is rethrown as GitException, and a
   * RestartScanException tells the caller to scan again.
   */
  @Nullable
  @SneakyThrows
  public Result scan(@NotNull ScanRanges ranges, @NotNull ResultSink resultSink) {
    // Scanning outside the initialized ranges would consult a TreeStatus and ranges that do not
    // cover those paths, so it is rejected outright.
    Preconditions.checkState(scanRanges.containsAll(ranges), "initializedRanges.containsAll(wtRanges)");
    
    if (statusIndex == null)
      return null;

    // The tracker was started in createScannerInternal. It is reset here so each scan measures
    // only its own changes, and finished after the walk succeeds.
    tracker.reset();
    
    if (isLogEnabled(false)) {
      logMessage("Starting scanning for " + ranges + " (evaluateLfsState=" + (lfsPointerValidator != null) + ")");
    }

    visitedPaths = new HashMap();

    ScanLifecycle.begin();
    try {
      // The ScanContext is closed on every exit, including a restart or an assertion failure.
      try (final ScanContext scanContext = new ScanContext(repoRoot, config, lfsConfig, lfsSmudge, tracker)) {

      // The git dir is resolved again on each scan, against the repository options.
      Path gitDir = Repository2.resolveGitDir(this.gitDir, environment);
      boolean ignoreCase = options.isIgnoreCase();

      Result result = new Result();
      Path rootDirectory = workTreeLocator.getPath();
      // The walk starts from the symlink-resolved root. rootIsSymlink and both roots go to the
      // visitor so walked paths can be related back to the configured work tree.
      Path resolvedRoot = resolveSymlinks(rootDirectory);
      boolean rootIsSymlink = !Objects.equals(resolvedRoot, rootDirectory);
      PathStack pathStack = new PathStack(resolvedRoot, precomposeUnicode);
      ignoreMatcher = IgnoreMatcher.create(resolvedRoot, gitDir, globalExcludesFile, ignoreCase);
      // The sparse matcher is created from the core.sparsecheckout flag. It is the one consulted
      // for skip-worktree entries in processPath and emitEntry.
      IgnoreMatcher sparseIgnoreMatcher = IgnoreMatcher.createSparse(resolvedRoot, gitDir, sparseCheckout, ignoreCase);
      attrState = AttributeState.create(resolvedRoot, ignoreCase, submodulesRecursive);
      // A one-element array so the EntryVisitor can ask for a restart. When it is set, the ignore
      // and attribute states are not finished, and RestartScanException is thrown only after the
      // pending entries have been handled.
      final boolean[] retryScan = {false};

      // This local set is distinct from the sentPaths field. It makes visitEntry report each full
      // path at most once during this scan.
      Set sentPaths = new HashSet();
      TraversalState traversalState = new TraversalState(attrState, scanContext);
      KindHolder kindHolder = new KindHolder();
      List pendingRenames = new ArrayList();
      // Seeded from the index tree entries and shared with the visitor, so the loop below can tell
      // which queued entries the walk has already handled.
      VisitedSet visitedSet = new VisitedSet(statusIndex.getIndex().getTree().getEntries());
      FileTreeWalker fileTreeWalker = new FileTreeWalker(precomposeUnicode);
      
      fileTreeWalker.walk(resolvedRoot, new EntryVisitor(this, resultSink, retryScan, pathStack, ranges, visitedSet, sparseIgnoreMatcher, result, kindHolder, ignoreCase, rootIsSymlink, resolvedRoot, rootDirectory, traversalState, pendingRenames));
      if (!retryScan[0]) {
        ignoreMatcher.finish();
        attrState.finish();
      }

      // A separate set for the loop, so an entry queued more than once is handled only once.
      VisitedSet processedSet = new VisitedSet(statusIndex.getIndex().getTree().getEntries());

      // Each pending entry is skipped when it was already handled here or by the walk. Otherwise
      // it is visited under the directory recorded with it, using its nested flag.
      for (Iterator iterator = pendingRenames.iterator(); iterator.hasNext();) {
        RenameEntry renameEntry = (RenameEntry) iterator.next();
        IndexEntry renamedEntry = (IndexEntry) renameEntry.entry;
        // The gitlink flag is the second key of both visited sets, so the same entry seen as a
        // gitlink and as a plain entry is tracked separately.
        boolean symlink = renamedEntry.isTrackedGitLink();
        if (processedSet.contains(renamedEntry, symlink)) {
          continue;
        }

        processedSet.add(renamedEntry, symlink);
        if (visitedSet.contains(renamedEntry, symlink)) {
          continue;
        }

        RepoPath directory = (RepoPath) renameEntry.directory;
        boolean checkNested = ((Boolean) renameEntry.nested).booleanValue();
        visitEntry(directory, renamedEntry, resultSink, ignoreMatcher, sparseIgnoreMatcher, attrState, ranges, result, sentPaths, kindHolder, checkNested, visitedSet);
      }

      if (retryScan[0]) {
        throw new RestartScanException();
      }

      // Every directory pushed during the walk must have been popped again; a leftover means the
      // traversal ended unbalanced.
      Preconditions.checkState(pathStack.isEmpty(), "stack.isEmpty()");

      tracker.finish();

      // Diagnostic check: each path sent to the sink must be marked done in the result. Otherwise
      // it throws with a dump of the scanned directories and their states, the scanned files and
      // every sent path.
      if (assertionsEnabled) {
        for (RepoPath sentPath : (Set<RepoPath>) this.sentPaths) {
          if (!result.isDone(sentPath)) {
            StringBuilder builder = new StringBuilder();
            builder.append("PROBLEM:\n");
            builder.append(sentPath.toDebugString());
            builder.append("\n");
            builder.append("SCANNED (DIRS):\n");
            NodeStateMap dirs = result.getDirs();
            for (RepoPath dir : (Set<RepoPath>) dirs.nodeSet()) {
              builder.append(dir);
              builder.append(": ");
              builder.append(dirs.getState(dir));
              builder.append("\n");
            }

            builder.append("SCANNED (FILES):\n");
            for (RepoPath file : (Set<RepoPath>) result.getFiles()) {
              builder.append(file);
              builder.append("\n");
            }

            builder.append("SENT:\n");
            for (RepoPath sent : (Set<RepoPath>) this.sentPaths) {
              builder.append(sent);
              builder.append("\n");
            }

            throw new UncheckedException(builder.toString());
          }
        }
      }

      return result;
      }
    } catch (IOException exception) {
      throw new GitException(exception);
    }    
  }
  
  public IgnoreMatcher getIgnoreMatcher() {
    return ignoreMatcher;
  }
  
  /**
   * Collects every TreeStatus path that has a status whose kind is not UNCHANGED. It needs
   * treeStatus from initScan. Paths with no status are skipped.
   */
  public Set getChangedPaths() {
    Set paths = new HashSet();

    for (final Iterator iterator = treeStatus.getPaths().iterator(); iterator.hasNext(); ) {
      final RepoPath path = (RepoPath) iterator.next();
      final TreeStatusEntry status = treeStatus.getStatus(path);

      if (status == null)
        continue;

      if (status.getKind() != StatusKind.UNCHANGED) {
        paths.add(path);
      }
    }

    return paths;
  }

  public boolean isIndexDirty() {
    return statusIndex.hasOutdatedStats();
  }

  public ChangeTracker getTracker() {
    return tracker;
  }

  @NotNull
  ContentHasher getStatusTree() {
    return statusIndex.getContentIdComputer();
  }
  
  /**
   * Builds a content source over the work tree. Each entry path gets its own SourceResolver using
   * the scanner's case setting, and mtimeNanos, config and LFS settings are passed through.
   */
  @NotNull
  ContentSourceFactory createWalker(long mtimeNanos) {
    ContentSourceFactory createdWalker = ContentSourceFactory.create(workTreeLocator.getPath(), 
        entryPath -> SourceResolver.forRepo(workTreeLocator.getPath(), entryPath, options.isIgnoreCase()).resolve(entryPath),
        mtimeNanos, repoRoot, config, lfsConfig, lfsSmudge);
    return createdWalker;
  }

  /**
   * Visits one index entry under directoryPath and recurses into its children. The full path is
   * directoryPath plus the entry's last name component, so an entry "x/b" under "a" becomes "a/b".
   * Files are emitted when in range, submodules are reported, and directories are descended only
   * when processPath allows it.
   */
  void visitEntry(@NotNull RepoPath directoryPath, @NotNull IndexEntry entry, @NotNull ResultSink resultSink, @NotNull IgnoreMatcher regularIgnoreMatcher, @Nullable IgnoreMatcher sparseIgnoreMatcher, @NotNull AttributeState attributeState, ScanRanges ranges, Result result, @NotNull Set sentPaths, @NotNull KindHolder kindHolder, boolean checkNested, @NotNull VisitedSet visitedSet) throws IOException, GitException {  
    // Visiting the same entry twice with the same nested flag breaks the traversal rule, so it is
    // reported as a scan error instead of being ignored.
    if (visitedSet.contains(entry, checkNested)) {
      throw new ScanException("missing-entry-already-processed.2", entry.getPath().toDebugString());
    }

    visitedSet.add(entry, checkNested);
    RepoPath entryFullPath = directoryPath.child(entry.getPath().getName());
    // A path that was already sent returns silently, so a path reached both by the walk and from
    // the pending list is reported once.
    if (!sentPaths.add(entryFullPath)) {
      return;
    }

    // The Result is passed on only when this path is not yet done, so markSeen is not repeated for
    // a path already completed.
    boolean newEntry = !result.isDone(entryFullPath);
    if (entry.getType() == EntryType.file && !checkNested) {
      if (ranges.includes(entryFullPath, true)) {
        kindHolder.kind = TreeEntryKind.FILE;
        emitStatus(entryFullPath, kindHolder, entry, null, regularIgnoreMatcher, sparseIgnoreMatcher, attributeState, newEntry ? result : null, resultSink);
      }
      return;
    }

    boolean startsNewSubmodule = false;
    if (entry.getType() == EntryType.submodule && !checkNested) {
      if (ranges.includes(entryFullPath, true)) {
        reportSubmodule(entryFullPath, sparseIgnoreMatcher, newEntry ? result : null, resultSink);
        startsNewSubmodule = true;
      }

      // Entries with no object id, or with primary or secondary stage bits, end here. Any other
      // submodule-typed entry falls through and is treated as a directory.
      if (isSubmoduleEntry(entry)) {
        return;
      }
    }

    // A path neither covered by the ranges nor given a node state lies outside the scan, so its
    // whole subtree is skipped.
    NodeState nodeState = ranges.getStateFor(entryFullPath, false);
    if (!ranges.covers(entryFullPath) && nodeState == null) {
      return;
    }

    boolean descend = true;
    if (nodeState != null) {
      // startsNewSubmodule is passed as skipIgnoreCheck, so a submodule reported just above is not
      // reported again as a nested repository.
      descend = processPath(entryFullPath, nodeState, regularIgnoreMatcher, sparseIgnoreMatcher, treeStatus, false, startsNewSubmodule, workTreeLocator, environment, result, resultSink);
    }

    if (descend) {
      for (IndexEntry child : entry.getChildren()) {
        visitEntry(entryFullPath, child, resultSink, regularIgnoreMatcher, sparseIgnoreMatcher, attributeState, ranges, result, sentPaths, kindHolder, false, visitedSet);
      }
    }
  }

  private void reportRenamedPaths(RenamePlan plan, Result result, ResultSink resultSink) {
    if (plan.skipped) {
      return;
    }

    UpdateQuery query = plan.query;
    if (!treeStatus.isComplete() || !TreeSnapshot.ENABLED) {
      return;
    }

    RepoPath reportPath = query.getPath();
    Set queryPaths = new HashSet();
    for (IndexEntry queryEntry : query.getResults()) {
      if (!queryEntry.isDeleted()) {
        queryPaths.add(queryEntry.getPath());
      }
    }
    
    Set renamedPaths = new HashSet();
    Set outdatedPaths = new HashSet();
    for (RepoPath changedPath : (List<RepoPath>) Iterables.filter(treeStatus.getPaths(), RepoPathUtil.PATH_ORDER)) {
      RepoPath relativePath = changedPath.relativeTo(reportPath);
      if (relativePath == null || relativePath.isEmpty()) {
        continue;
      }

      TreeStatusEntry status = treeStatus.getStatus(changedPath);
      if (status == null || status.getKind() != StatusKind.MISSING) {
        continue;
      }

      RepoPath parentPath = (RepoPath) Preconditions.checkNotNull(relativePath.getParentOrNull());
      RepoPath absolutePath = reportPath.resolve(parentPath);
      if (!plan.excludedPaths.contains(((RepoPath) Preconditions.checkNotNull(parentPath)).getName()) && !queryPaths.contains(absolutePath)) {
        for (RepoPath ancestor = changedPath.getParent(); !ancestor.equals(reportPath); ancestor = ancestor.getParent()) {
          outdatedPaths.add(ancestor);
        }

        outdatedPaths.remove(changedPath);
        renamedPaths.add(changedPath);
      }
    }

    for (RepoPath outdatedPath : (List<RepoPath>) Iterables.filter(outdatedPaths, RepoPathUtil.PATH_ORDER)) {
      EntryDecision decision = new EntryDecision(outdatedPath, outdatedPath, DecisionKind.NORMAL);
      logEntryDecision(decision, NodeState.NONE, resultSink);
      result.markDone(outdatedPath, NodeState.NONE);
    }

    for (RepoPath renamedPath : (List<RepoPath>) Iterables.filter(renamedPaths, RepoPathUtil.PATH_ORDER)) {
      SubmoduleStatus submoduleStatus = new SubmoduleStatus(renamedPath, renamedPath, (Listing) null, StatusKind.MISSING, (String) null);
      logSubmoduleStatus(submoduleStatus, resultSink);
      result.markSeen(renamedPath);
    }
  }

  /**
   * Decides whether to descend into a directory, and reports its decision to the sink and the
   * Result. It returns true only for directories that are not ignored, not skipped, and not
   * untracked while descendUntracked is false; those are marked done with nodeState, the others
   * with NONE.
   */
  final boolean processPath(@NotNull RepoPath entryPath, @NotNull NodeState nodeState, @NotNull IgnoreMatcher regularIgnoreMatcher, @Nullable IgnoreMatcher sparseIgnoreMatcher, @NotNull TreeStatus treeStatus, boolean resolveDirIgnores, boolean skipIgnoreCheck, PathWrapper entryPathWrapper, RepositoryOptions environment, Result result, @NotNull ResultSink resultSink) throws IOException {
    EntryDecision decision = classify(entryPath, resolveDirIgnores, entryPathWrapper, statusIndex, regularIgnoreMatcher, treeStatus, environment);
    Path absolutePath;

    // A null decision means there is nothing tracked to classify. A directory that is itself a
    // valid repository is reported as NESTED_REPOSITORY, unless a submodule status was just sent
    // for it.
    if (decision == null) {
      absolutePath = resolveAbsolutePath(entryPath, entryPathWrapper);
      if (isRepositoryRoot(absolutePath, environment) && !skipIgnoreCheck) {
        SubmoduleStatus submoduleStatus = new SubmoduleStatus(entryPath, entryPath, (Listing) null, StatusKind.NESTED_REPOSITORY, (String) null);
        logSubmoduleStatus(submoduleStatus, resultSink);
        result.markDone(entryPath, NodeState.NONE);
      }

      return false;
    }

    DecisionKind decisionKind = decision.getDecision();
    // isIgnoredOrNull is true when no sparse matcher exists. So a skipped directory is dropped
    // silently only when a sparse matcher exists and does not match it; otherwise its decision is
    // still logged below.
    if (decisionKind == DecisionKind.SKIPPED && !isIgnoredOrNull(entryPath, sparseIgnoreMatcher)) {
      logMessage(" ... is skipped.");
      return false;
    }

    logEntryDecision(decision, nodeState, resultSink);
    if (decisionKind == DecisionKind.IGNORED) {
      logMessage(" ... is ignored.");
      result.markDone(entryPath, NodeState.NONE);
      return false;
    }

    if (decisionKind == DecisionKind.UNTRACKED && !descendUntracked) {
      logMessage(" ... is untracked, but not descending into untracked.");
      result.markDone(entryPath, NodeState.NONE);
      return false;
    }

    result.markDone(entryPath, nodeState);

    return true;
  }

  /**
   * Delegates to emitEntry with this scanner's checker, LFS state and work tree, passing
   * resultSink as the content context too. Each record produced is sent to the sink and stored in
   * visitedPaths. Its other path is marked seen when a Result was supplied, and recorded in
   * sentPaths when assertions are on.
   */
  final void emitStatus(RepoPath entryPath, EntryInfo entryInfo, IndexEntry entry, @Nullable List alternateEntries, @NotNull IgnoreMatcher regularIgnoreMatcher, @Nullable IgnoreMatcher sparseIgnoreMatcher, AttributeState attributeState, @Nullable Result result, @NotNull ResultSink resultSink) throws IOException, GitException {
    GitStatusScanner.emitEntry(entryPath, entryInfo, entry, alternateEntries, this.statusIndex, regularIgnoreMatcher, sparseIgnoreMatcher, attributeState, this.lfsFilters, this.lfsPointerValidator, this.workTreeLocator, this.environment, resultSink, (Consumer<StatusRecord>) (statusRecord) -> {
      logFileStatus(statusRecord, resultSink);
      RepoPath fullPath = statusRecord.getPath();
      visitedPaths.put(fullPath, fullPath);
      RepoPath relativePath = statusRecord.getOtherPath();
      if (result != null) {
        result.markSeen(relativePath);
      }

      if (assertionsEnabled) {
        sentPaths.add(relativePath);
      }

    });
  }

  /**
   * Sends the submodule's status when one can be built. A null status means there is no
   * tree-status entry, or it is a skip-worktree entry outside the sparse set. The path is marked
   * seen even when nothing was sent, so the Result counts it as handled.
   */
  void reportSubmodule(@NotNull RepoPath submodulePath, @Nullable IgnoreMatcher sparseIgnoreMatcher, @Nullable Result result, @NotNull ResultSink resultSink) throws IOException {
    SubmoduleStatus submoduleStatus = buildStatusEntry(submodulePath, statusIndex, treeStatus, sparseIgnoreMatcher);
    if (isLogEnabled(false)) {
      logMessage(" Submodule status for " + submodulePath + " is " + submoduleStatus);
    }

    if (submoduleStatus != null) {
      RepoPath path = submoduleStatus.getPath();
      visitedPaths.put(path, path);
      traceEntry(submoduleStatus, workTreeLocator);
      logSubmoduleStatus(submoduleStatus, resultSink);
    }

    if (result != null) {
      result.markSeen(submodulePath);
    }
  }

  private boolean isTrackedSubmodule(RepoPath submodulePath) throws IOException {
    EntryDecision submoduleDecision = classify(submodulePath, true, workTreeLocator, statusIndex, ignoreMatcher, treeStatus, environment);
    DecisionKind decision = submoduleDecision != null ? submoduleDecision.getDecision() : null;
    return decision != null && decision != DecisionKind.SKIPPED && decision != DecisionKind.IGNORED;
  }

  private boolean isSubmoduleEntry(@Nullable IndexEntry entry) {
    if (entry != null && entry.getObjectId() != null) {
      int stageBits = entry.getStageBits();
      return StageBits.contains(stageBits, StageBits.PRIMARY) || StageBits.contains(stageBits, StageBits.SECONDARY);
    } else {
      return true;
    }
  }

  /**
   * Returns false without work when lfs/objects is missing or empty. Otherwise it updates LFS
   * states for the locator's work tree and returns true.
   */
  private static boolean refreshLfsIfPresent(@NotNull GitDirLocator locator, @NotNull ConfigSnapshot snapshot, boolean force) throws GitException {
    final Path objectDir = locator.getGitDir().resolve("lfs/objects");
    
    if (!Files.isDirectory(objectDir))
      return false;
    
    if (StreamUtil.isEmptyDir(objectDir))
      return false;

    LOG.notice("Updating Git-LFS states");
    
    new LfsStateUpdater(new PathWrapper(locator.getWorkTree()), snapshot).run(false, force);
    
    return true;
  }

  /**
   * The info line holds "F", the status kind code, the index status code (a space when there is no
   * listing), and both paths. The record is forwarded to the sink whatever the log level.
   */
  private static void logFileStatus(@NotNull StatusRecord statusRecord, @NotNull ResultSink resultSink) {
    if (GitStatusScanner.LOG.isInfoEnabled()) {
      char statusKindCode = statusRecord.getDetails().getKind().getCode();
      Listing listing = statusRecord.getListing();
      char indexStatusCode = listing != null ? listing.getStatus().getCode() : ' ';
      GitStatusScanner.LOG.info("F " + statusKindCode + ' ' + indexStatusCode + ' ' + statusRecord.getOtherPath() + " [" + statusRecord.getPath() + "]");
    }

    resultSink.acceptStatus(statusRecord);
  }

  /**
   * Logs the decision label with both paths at info level, then always passes the decision and its
   * node state to the sink.
   */
  private static void logEntryDecision(@NotNull EntryDecision entryDecision, @NotNull NodeState nodeState, @NotNull ResultSink resultSink) {
    if (LOG.isInfoEnabled()) {
      String label = entryDecision.getDecision().getLabel();
      LOG.info("D " + label + "   " + entryDecision.getOtherPath() + " [" + entryDecision.getPath() + "]");
    }

    resultSink.acceptDecision(entryDecision, nodeState);
  }

  /**
   * Same layout as logFileStatus but prefixed "S". The submodule status is always forwarded.
   */
  private static void logSubmoduleStatus(@NotNull SubmoduleStatus submoduleStatus, @NotNull ResultSink resultSink) {
    if (GitStatusScanner.LOG.isInfoEnabled()) {
      char statusKindCode = submoduleStatus.getKind().getCode();
      Listing listing = submoduleStatus.getListing();
      char indexStatusCode = listing != null ? listing.getStatus().getCode() : ' ';
      GitStatusScanner.LOG.info("S " + statusKindCode + ' ' + indexStatusCode + ' ' + submoduleStatus.getOtherPath() + " [" + submoduleStatus.getPath() + "]");
    }

    resultSink.acceptSubmodule(submoduleStatus);
  }

  /**
   * Builds a scanner from repository configuration. The tracker is started here, before any scan.
   * A repository without a work tree is rejected. core.ignorecase, core.sparsecheckout and
   * core.precomposeunicode default to false when absent.
   */
  private static GitStatusScanner createScannerInternal(IndexState walker, @NotNull ProgressMonitor monitor, boolean descendUntracked, boolean lfsEnabled, boolean submodulesRecursive, boolean bothSides, boolean lfsSmudge) throws IOException, GitException {
    ChangeTracker tracker = new ChangeTracker();
    tracker.start();
    Repository2 repository = monitor.getRepository();

    Path workTree = repository.getWorkTree();
    if (workTree == null) {
      throw new GitException("Repository has no working tree.");
    }

    boolean ignoreCase = GitDirLocator.readBoolean(repository, "core", "ignorecase", false);
    boolean configSparseCheckout = GitDirLocator.readBoolean(repository, "core", "sparsecheckout", false);
    Boolean precomposeUnicode = (monitor.isPrecomposeRequested() ? Boolean.valueOf(GitDirLocator.readBoolean(repository, "core", "precomposeunicode", false)) : null);

    RepositoryOptions repositoryOptions = repository.getRepositoryOptions();
    ScanSettings settings = monitor.getScanSettings();
    ModificationChecker checker = ModificationChecker.open(walker, repository, repositoryOptions, settings.getCheckerMode());
    
    PathWrapper workTreeLocator = new PathWrapper(workTree);
    Path gitDir = repository.getGitDir();
    Path globalExcludesFile = getExcludesFile(workTree, repository.getConfig(), repositoryOptions);

    // bothSides forces LFS handling on even without an lfs directory. For example, with lfsEnabled
    // true, no lfs directory and bothSides false, evaluateLfs is false and no pointer validator is
    // created.
    boolean hasLfsDir = hasLfsDirectory(repository) || bothSides;
    boolean evaluateLfs = lfsEnabled && hasLfsDir;
    // Recursive submodule handling also depends on LFS being present, so submodulesRecursive has
    // no effect when there is no lfs directory and bothSides is false.
    boolean recursiveSubmodules = submodulesRecursive && hasLfsDir;
    
    Empty options = new Empty(ignoreCase, hasLfsDir, lfsEnabled, evaluateLfs, descendUntracked);
    // The validator captures the repository, so pointer checks read blobs from the same repository
    // the scanner was built for.
    final LfsPointerValidator lfsPointerValidator = evaluateLfs ? (final IdSource idSource) -> isLfsPointer(idSource, repository) : null;

    return new GitStatusScanner(workTreeLocator, gitDir, checker, options, descendUntracked, lfsPointerValidator, settings, configSparseCheckout, precomposeUnicode, globalExcludesFile, repositoryOptions, monitor.getModelSettings(), tracker, lfsSmudge, recursiveSubmodules);
  }

  /**
   * Follows a chain of symlinks until a non-link is reached. A relative target is resolved against
   * the link's parent, so /w pointing to ../real becomes /real. The final path must be a
   * directory, or a GitException is thrown.
   */
  private static Path resolveSymlinks(Path candidate) throws IOException, GitException {
    Path current = candidate;
    while (Files.isSymbolicLink(current)) {
      Path symlinkTarget = Files.readSymbolicLink(current);
      if (!symlinkTarget.isAbsolute()) {
        symlinkTarget = current.getParent().resolve(symlinkTarget);
      }

      current = symlinkTarget;
    }

    if (!Files.isDirectory(current)) {
      throw new GitException("Path \'" + current + "\' is not directory.");
    } else {
      return current;
    }
  }

  /**
   * Prefers the home directory set in the repository options and falls back to Settings2.USER_HOME
   * when none is set.
   */
  private static Path getHomeDirectory(RepositoryOptions envRepositoryOptions) {
    File home = envRepositoryOptions.getHomeDir();
    return home != null ? home.toPath() : Paths.get(Settings2.USER_HOME);
  }

  private static boolean isIgnored(@NotNull RepoPath entryPath, boolean directoryOnly, IgnoreMatcher ignoreMatcher) throws IOException {
    if (GitStatusScanner.LOG.isDebugEnabled()) {
      GitStatusScanner.LOG.debug("Checking ignore for " + entryPath + " (directory=" + directoryOnly + ")");
    }

    return ignoreMatcher.matches(entryPath, directoryOnly);
  }

  /**
   * A missing matcher counts as ignored, and the check is always made as a directory. Callers bail
   * out on "not ignored", so without a sparse matcher skip-worktree entries are still reported.
   */
  private static boolean isIgnoredOrNull(@NotNull RepoPath entryPath, @Nullable IgnoreMatcher ignoreMatcher) throws IOException {
    if (ignoreMatcher == null) {
      return true;
    } else {
      return isIgnored(entryPath, true, ignoreMatcher);
    }
  }

  /**
   * Both branches yield a path equal to candidatePath; when the two are equal, the index entry's
   * own path instance is returned.
   */
  private static RepoPath resolveIndexPath(@NotNull RepoPath candidatePath, @Nullable IndexEntry indexEntry) {
    if (indexEntry == null) {
      return candidatePath;
    } else {
      RepoPath indexPath = indexEntry.getPath();
      return candidatePath.equals(indexPath) ? indexPath : candidatePath;
    }
  }

  /**
   * Builds a gitlink status from the tree status and the index entry. It returns null when the
   * tree status has no entry for the path, or for a skip-worktree entry the sparse matcher does
   * not ignore.
   */
  @Nullable
  private static SubmoduleStatus buildStatusEntry(RepoPath submodulePath, ModificationChecker statusIndex, TreeStatus treeStatus, @Nullable IgnoreMatcher sparseIgnoreMatcher) throws IOException {
    TreeStatusEntry treeEntry = treeStatus.getStatus(submodulePath);
    if (treeEntry == null) {
      return null;
    } else {
      IndexEntry indexEntry = statusIndex.getEntry(submodulePath, false);
      RepoPath indexPath = indexEntry != null ? indexEntry.getPath() : submodulePath;
      RepoPath resolvedIndexPath = resolveIndexPath(submodulePath, indexEntry);
      ConflictKind stage = indexEntry != null ? IndexState.stageOf(indexEntry) : null;
      boolean assumeValid = indexEntry != null && indexEntry.isAssumeValid();
      boolean skipWorktree = indexEntry != null && indexEntry.isSkipWorktree();
      ModificationStatus submoduleIndexStatus = treeEntry.getStatus();
      StatusKind kind = (StatusKind) Preconditions.checkNotNull(treeEntry.getKind());
      
      // skip-worktree takes precedence over assume-valid. An assume-valid entry keeps a separate
      // kind when the tree reports MODIFIED or DIRTY.
      if (skipWorktree) {
        if (!isIgnoredOrNull(resolvedIndexPath, sparseIgnoreMatcher)) {
          return null;
        }

        kind = StatusKind.SKIP_WORKTREE;
      } else if (assumeValid) {
        if (kind != StatusKind.MODIFIED && kind != StatusKind.DIRTY) {
          kind = StatusKind.ASSUME_VALID;
        } else {
          kind = StatusKind.ASSUME_VALID_MODIFIED;
        }
      }

      IdSource indexOrCacheId = indexEntry != null ? indexEntry.getObjectId() : null;
      IdSource workingTreeId = indexEntry != null ? indexEntry.getOtherId() : null;
      // A listing is attached only when the tree entry has a status and the index entry has at
      // least one id. It uses the GITLINK mode, and -1 stands in for both times.
      Listing listing = submoduleIndexStatus != null && (indexOrCacheId != null || workingTreeId != null) ? new Listing(submoduleIndexStatus, indexOrCacheId, workingTreeId, FileMode.GITLINK, stage, assumeValid, skipWorktree, -1L, -1L) : null;
      return new SubmoduleStatus(indexPath, resolvedIndexPath, listing, kind, treeEntry.getDetail());
    }
  }

  /**
   * Classifies a directory path and returns null when it should not be reported at all. Index
   * entries that carry an object or other id are treated as absent here, so only id-less entries
   * influence the result.
   */
  @Nullable
  private static EntryDecision classify(RepoPath path, boolean ignoreDir, PathWrapper env, ModificationChecker statusIndex, IgnoreMatcher regularIgnoreMatcher, TreeStatus treeStatus, RepositoryOptions envRepositoryOptions) throws IOException {
    IndexEntry entry = statusIndex.getEntry(path, true);
    if (entry != null && (entry.getObjectId() != null || entry.getOtherId() != null)) {
      entry = null;
    }

    RepoPath indexPath = entry != null ? entry.getPath() : path;
    RepoPath resolvedIndexPath = resolveIndexPath(path, entry);
    DecisionKind decisionKind;
    // Order matters: skip-worktree wins over all else. With ignoreDir false, only tracked content
    // and tree-status children decide between TRACKED, NORMAL and null.
    if (entry != null && entry.isSkipWorktree()) {
      decisionKind = DecisionKind.SKIPPED;
    } else if (!ignoreDir) {
      if (!hasTrackedContent(resolvedIndexPath, statusIndex, (TreeStatus) null)) {
        if (treeStatus.getChildren(resolvedIndexPath).isEmpty()) {
          return null;
        }

        decisionKind = DecisionKind.NORMAL;
      } else {
        decisionKind = DecisionKind.TRACKED;
      }
    } else if (!resolvedIndexPath.isEmpty() && !hasTrackedContent(resolvedIndexPath, statusIndex, treeStatus)) {
      if (isIgnored(resolvedIndexPath, true, regularIgnoreMatcher)) {
        decisionKind = DecisionKind.IGNORED;
      } else {
        Path absolutePath = resolveAbsolutePath(resolvedIndexPath, env);
        if (isRepositoryRoot(absolutePath, envRepositoryOptions)) {
          return null;
        }

        if (entry != null && (entry.getObjectId() != null || entry.getOtherId() == null)) {
          decisionKind = DecisionKind.NORMAL;
        } else {
          decisionKind = DecisionKind.UNTRACKED;
        }
      }
    } else {
      decisionKind = DecisionKind.NORMAL;
    }

    return new EntryDecision(indexPath, resolvedIndexPath, decisionKind);
  }

  private static boolean isNestedRepository(@NotNull RepoPath resolveAbsolutePath, @NotNull PathWrapper env, @NotNull RepositoryOptions envRepositoryOptions) throws IOException {
    try {
      Path localPath = env.resolve(resolveAbsolutePath);
      return isRepositoryRoot(localPath, envRepositoryOptions);
    } catch (PathException exception) {
      throw new IOException(exception);
    }
  }

  /**
   * Without an index entry, the path has tracked content only if a complete tree status lists
   * children for it. With an entry, a tracked gitlink or any tree-status children is enough.
   * Passing a null treeStatus therefore limits the check to the gitlink flag.
   */
  private static boolean hasTrackedContent(@NotNull RepoPath entryPath, @NotNull ModificationChecker statusIndex, @Nullable TreeStatus treeStatus) {
    IndexEntry entry = statusIndex.getEntry(entryPath, true);
    if (entry == null) {
      if (treeStatus != null && treeStatus.isComplete()) {
        return treeStatus.getChildren(entryPath).size() > 0;
      } else {
        return false;
      }
    } else {
      return entry.isTrackedGitLink() || treeStatus != null && treeStatus.getChildren(entryPath).size() > 0;
    }
  }

  /**
   * Produces the status record or records for one path and hands them to statusConsumer. Entries
   * without any id yield an untracked or ignored record. Entries with an id are compared against
   * the working tree when present, and reported as missing, removed or skipped when absent.
   * Alternate entries can add paired records.
   */
  private static void emitEntry(@NotNull RepoPath entryPath, @NotNull EntryInfo entryInfo, @Nullable IndexEntry entry, @Nullable List alternateEntries, @NotNull ModificationChecker statusIndex, @NotNull IgnoreMatcher ignoreMatcher, @Nullable IgnoreMatcher sparseIgnoreMatcher, @NotNull AttributeState attributeState, @NotNull LfsFilters lfsFilters, @Nullable LfsPointerValidator lfsPointerValidator, @NotNull PathWrapper workTreePath, @NotNull RepositoryOptions repositoryOptions, @NotNull ContentContext contentContext, @NotNull Consumer statusConsumer) throws IOException, GitException {
    if (entry != null && getEntryId(entry) != null) {
      FileMode workingStatus = entry.getIndexStatus() != null ? entry.getIndexStatus() : entry.getWorkingStatus();
      if (workingStatus == null) {
        // A tracked id with no index or working mode is reported like an untracked file, flagged
        // as having alternate history when alternate entries were supplied.
        StatusRecord ignoredEntry = createIgnoredEntry(entryPath, entryInfo, ignoreMatcher, entryPath, alternateEntries != null, lfsPointerValidator, attributeState);
        if (ignoredEntry != null) {
          statusConsumer.accept(ignoredEntry);
        }

      } else {
        IdSource objectId = entry.getObjectId();
        IdSource otherId = entry.getOtherId();
        if (objectId == null && otherId == null) {
          throw new UncheckedException(entry.getPath().toString());
        } else {
          // An alternate entry with exactly this path replaces the entry. objectId and otherId
          // were read before the swap, so the listing keeps the original ids while status, flags
          // and times come from the replacement.
          if (alternateEntries != null) {
            Iterator alternateEntriesIterator = alternateEntries.iterator();

            while (alternateEntriesIterator.hasNext()) {
              IndexEntry alternateEntry = (IndexEntry) alternateEntriesIterator.next();
              if (entryPath.equals(alternateEntry.getPath())) {
                entry = alternateEntry;
                break;
              }
            }
          }

          ModificationStatus status = ModificationChecker.statusOf(entry);
          if (status == null) {
            throw new UncheckedException(entry.getPath().toString());
          } else {
            RepoPath historyPath = entry.getPath();
            RepoPath path = resolveIndexPath(entryPath, entry);
            boolean assumeValid = entry.isAssumeValid();
            boolean skipWorktree = entry.isSkipWorktree();
            Listing listing = new Listing(status, objectId, otherId, workingStatus, IndexState.stageOf(entry), assumeValid, skipWorktree, entry.getMtime(), entry.getCtime());
            LfsInfo lfsInfo;
            // LFS state is looked up only with a validator and a committed id. An
            // attribute-declared pointer whose blob fails validation is downgraded to expected.
            // With no attribute state, LfsInfo.NONE is used.
            if (lfsPointerValidator != null && objectId != null) {
              LfsFilter lfsFilter = lfsFilters.filterFor(historyPath);
              LfsPointerState pointerState = attributeState.lookup(historyPath);
              if (pointerState != null) {
                pointerState = lfsPointerValidator.isValidLfsPointer(objectId) ? pointerState : LfsPointerState.expected;
              }

              lfsInfo = pointerState != null ? new LfsInfo(pointerState, lfsFilter) : LfsInfo.NONE;
            } else {
              lfsInfo = LfsInfo.NONE;
            }

            boolean isDirectory = entryInfo.getKind() == TreeEntryKind.DIR;
            EntryStatus entryStatus;
            BoolVector contentModifications = null;
            // A present non-directory is compared with its index entry. The checks run in this
            // order: content missing, marked deleted, removed (reported as ignored or untracked),
            // assume-valid, no modifications (status taken from the index status), then content
            // modified. For example, UNCHANGED with only non-content modifications stays
            // UNCHANGED.
            if (entryInfo.isPresent() && !isDirectory) {
              if (!skipWorktree) {
                RepoPath pathToWrite = path;
                // The entry info is given the resolved index path before comparison, so the
                // checker reads the file under that path.
                entryInfo.path = pathToWrite;
                contentModifications = statusIndex.getModifications(entry, entryInfo, contentContext);
                if (contentModifications != null && contentModifications.isMissing()) {
                  entryStatus = EntryStatus.CONTENT_MISSING;
                } else if (contentModifications != null && entry.isDeleted()) {
                  entryStatus = EntryStatus.MARKED_DELETED;
                  contentModifications = null;
                } else if (status == ModificationStatus.REMOVED) {
                  entryStatus = getIgnoredStatus(path, ignoreMatcher);
                } else if (assumeValid) {
                  if (contentModifications == null) {
                    entryStatus = EntryStatus.ASSUME_VALID;
                  } else {
                    entryStatus = EntryStatus.ASSUME_VALID_MODIFIED;
                  }
                } else if (contentModifications == null) {
                  if (status == ModificationStatus.UNCHANGED) {
                    entryStatus = EntryStatus.UNCHANGED;
                  } else if (status == ModificationStatus.INTENT_TO_ADD) {
                    entryStatus = EntryStatus.INTENT_TO_ADD;
                  } else {
                    entryStatus = EntryStatus.STAGED;
                  }
                } else if (contentModifications.isContentModified()) {
                  entryStatus = EntryStatus.MODIFIED;
                } else {
                  entryStatus = EntryStatus.UNCHANGED;
                }                
              } else {
                entryStatus = EntryStatus.SKIP_WORKTREE;
              }

              boolean modeChanged = contentModifications != null && contentModifications.isModeChanged();
              boolean typeChanged = contentModifications != null && contentModifications.isTypeChanged();
              boolean sizeChanged = contentModifications != null && contentModifications.isSizeChanged();
              boolean contentChanged = contentModifications != null && contentModifications.isContentChangedFlag();
              // A conflict mark exists only for conflicted entries that produced modification
              // data.
              ConflictMark conflictMark = status == ModificationStatus.CONFLICTED && contentModifications != null ? ConflictMark.of(contentModifications) : null;
              StatusDetails details = new StatusDetails(entryStatus, modeChanged, typeChanged, sizeChanged, contentChanged, conflictMark);
              List<StatusRecord> alternateRecords = Collections.emptyList();
              boolean foundAlternatePath = false;
              // Alternate entries in another directory set foundAlternatePath. An ADDED entry next
              // to a REMOVED one in the same directory instead yields a MISSING record for the
              // removed path and clears the flag. The last alternate examined decides the final
              // flag.
              if (alternateEntries != null) {
                alternateRecords = new ArrayList();
                // an added entry next to a removed one in the same directory is reported as a pair
                for (IndexEntry alternateEntry : (List<IndexEntry>) alternateEntries) {
                  ModificationStatus alternateStatus = ModificationChecker.statusOf(alternateEntry);
                  RepoPath alternatePath = alternateEntry.getPath();
                  if (path.equals(alternatePath)) {
                    continue;
                  } else if (!path.getParent().equals(alternatePath.getParent())) {
                    foundAlternatePath = true;
                  } else if (status == ModificationStatus.ADDED && alternateStatus == ModificationStatus.REMOVED) {
                    IdSource alternateId = IdSources.pick(objectId, getEntryId(alternateEntry));
                    ModificationStatus checkedStatus = (ModificationStatus) Preconditions.checkNotNull(alternateStatus);
                    FileMode alternativeWorkingStatus = alternateEntry.getIndexStatus() != null ? alternateEntry.getIndexStatus() : alternateEntry.getWorkingStatus();
                    StatusDetails alternateDetails = new StatusDetails(EntryStatus.MISSING, false, false, false, false, conflictMark);
                    Listing alternativeListing = new Listing(checkedStatus, objectId, alternateId, alternativeWorkingStatus, IndexState.stageOf(alternateEntry), false, skipWorktree, alternateEntry.getMtime(), alternateEntry.getCtime());
                    foundAlternatePath = false;
                    alternateRecords.add(new StatusRecord(alternatePath, alternatePath, false, false, alternativeListing, alternateDetails, lfsInfo, 0L, 0L));
                  } else {
                    foundAlternatePath = true;
                  }
                }
              }

              // The file's mtime is converted from nanoseconds to milliseconds; 1500000000 ns
              // becomes 1500 ms.
              StatusRecord statusRecord = new StatusRecord(historyPath, path, entryInfo.isPresent(), foundAlternatePath, listing, details, lfsInfo, entryInfo.getSize(), entryInfo.getMtimeNanos() / 1000000L);
              statusConsumer.accept(statusRecord);
              // The primary record is always delivered before any paired alternate records.
              for (StatusRecord entryRecord : alternateRecords) {
                statusConsumer.accept(entryRecord);
              }

            } else {
              // Absent files and directories: a skip-worktree entry the sparse matcher does not
              // ignore produces no record. Otherwise assume-valid, removed, nested repository
              // directory and plain missing are checked in that order.
              if (skipWorktree) {
                if (!isIgnoredOrNull(path, sparseIgnoreMatcher)) {
                  return;
                }

                entryStatus = EntryStatus.SKIP_WORKTREE;
              } else if (assumeValid) {
                entryStatus = EntryStatus.ASSUME_VALID_MODIFIED;
              } else if (status == ModificationStatus.REMOVED) {
                entryStatus = EntryStatus.REMOVED;
              } else if (isDirectory && isNestedRepository(path, workTreePath, repositoryOptions)) {
                entryStatus = EntryStatus.UNCHANGED;
              } else {
                entryStatus = EntryStatus.MISSING;
              }

              ConflictMark deletedConflictMark = null;
              // Only conflicted entries get a mark. DELETED_BY_THEM and ADDED_BY_US map to
              // equalsOurs, DELETED_BY_US and ADDED_BY_THEM map to equalsTheirs, and any other
              // stage gets none.
              if (status == ModificationStatus.CONFLICTED) {
                ConflictKind deletedStage = IndexState.stageOf(entry);
                if (deletedStage != ConflictKind.DELETED_BY_THEM && deletedStage != ConflictKind.ADDED_BY_US) {
                  if (deletedStage == ConflictKind.DELETED_BY_US || deletedStage == ConflictKind.ADDED_BY_THEM) {
                    deletedConflictMark = ConflictMark.equalsTheirs;
                  }
                } else {
                  deletedConflictMark = ConflictMark.equalsOurs;
                }
              }

              // The content-changed flag carries isDirectory, and size and mtime are zero because
              // nothing was read from disk.
              StatusDetails deletedDetails = new StatusDetails(entryStatus, false, false, false, isDirectory, deletedConflictMark);
              statusConsumer.accept(new StatusRecord(historyPath, path, false, false, listing, deletedDetails, lfsInfo, 0L, 0L));
            }
          }
        }
      }
    } else {
      // Entries that are absent from the index, or have no id, fall back to an untracked or
      // ignored record built from the working file alone.
      StatusRecord statusRecord = createIgnoredEntry(entryPath, entryInfo, ignoreMatcher, entryPath, false, lfsPointerValidator, attributeState);
      if (statusRecord != null) {
        statusConsumer.accept(statusRecord);
      }
    }
  }

  /**
   * The other id is preferred; the object id is used only when there is no other id.
   */
  @Nullable
  private static IdSource getEntryId(@NotNull IndexEntry entry) {
    return entry.getOtherId() != null ? entry.getOtherId() : entry.getObjectId();
  }

  /**
   * Returns null when the file is not present. Otherwise it reports IGNORED or UNTRACKED with no
   * listing, and looks up an LFS pointer state only when a validator exists, without an LFS
   * filter.
   */
  @Nullable
  private static StatusRecord createIgnoredEntry(@NotNull RepoPath relativePath, @NotNull EntryInfo fileEntry, @NotNull IgnoreMatcher ignoreMatcher, @NotNull RepoPath resolvedPath, boolean foundAlternateHistory, @Nullable LfsPointerValidator lfsPointerValidator, @NotNull AttributeState fileAttributes) throws IOException {
    if (!fileEntry.isPresent()) {
      return null;
    } else {
      EntryStatus entryStatus = getIgnoredStatus(relativePath, ignoreMatcher);
      LfsPointerState pointerState = null;
      if (lfsPointerValidator != null) {
        pointerState = fileAttributes.lookup(relativePath);
      }

      LfsInfo lfsInfo = pointerState != null ? new LfsInfo(pointerState, null) : LfsInfo.NONE;
      StatusDetails fileDetails = new StatusDetails(entryStatus, false, false, false, false, null);
      return new StatusRecord(resolvedPath, relativePath, true, foundAlternateHistory, null, fileDetails, lfsInfo, fileEntry.getSize(), fileEntry.getMtimeNanos() / 1000000L);
    }
  }

  /**
   * Always matched as a non-directory path, unlike the directory checks in classify and
   * isIgnoredOrNull.
   */
  @NotNull
  private static EntryStatus getIgnoredStatus(@NotNull RepoPath relativePath, @NotNull IgnoreMatcher ignoreMatcher) throws IOException {
    EntryStatus entryStatus = isIgnored(relativePath, false, ignoreMatcher) ? EntryStatus.IGNORED : EntryStatus.UNTRACKED;
    return entryStatus;
  }

  private static Path resolveWorkTreePath(Path localWorkTree, Path configWorkTree, Path repoRoot) throws IOException {
    Path resolvedPath = repoRoot.resolve(configWorkTree.relativize(localWorkTree));
    if (assertionsEnabled) {
      try {
        Preconditions.checkArgument(resolvedPath.toRealPath().equals(localWorkTree.toRealPath()));
      } catch (NoSuchFileException exception) {
      }
    }

    return resolvedPath;
  }

  /**
   * Runs cheap filesystem checks first (.git exists, a repository is found, the layout is valid)
   * before opening the repository. Any GitException during open or validation counts as "not a
   * repository", and the opened repository is always closed.
   */
  private static boolean isRepositoryRoot(Path directory, RepositoryOptions envRepositoryOptions) {
    Path dotGit = RepoPath.resolveChild(directory, Repository2.DOT_GIT);
    if (!Files.exists(dotGit))
      return false;

    if (Repository2.findRepository(directory) == null)
      return false;

    if (!Repository2.isValidRepoLayout(directory, envRepositoryOptions))
      return false;

    try {
      try (Repository2 nestedRepository = Repository2.open(directory, null, envRepositoryOptions)) {
        nestedRepository.validate();
      }
      return true;
    } catch (GitException exception) {
      return false;
    }
  }

  /**
   * PathException is wrapped in IOException so callers that declare only IOException can propagate
   * it.
   */
  @NotNull
  private static Path resolveAbsolutePath(@NotNull RepoPath repoPath, PathWrapper workTree) throws IOException {
    Path path;
    try {
      path = workTree.resolve(repoPath);
    } catch (PathException exception) {
      throw new IOException(exception);
    }

    return path;
  }

  /**
   * debugLogging raises these messages from debug to notice level, so they appear without enabling
   * debug output.
   */
  private static void logMessage(String message) {
    if (debugLogging) {
      LOG.notice(message);
    } else {
      LOG.debug(message);
    }
  }

  /**
   * With debugLogging set, callers always build their messages. Otherwise the check follows the
   * info or debug level as requested.
   */
  private static boolean isLogEnabled(boolean infoLevel) {
    if (debugLogging) {
      return true;
    } else {
      return infoLevel ? LOG.isInfoEnabled() : LOG.isDebugEnabled();
    }
  }

  /**
   * Compares the normalized debug strings of both the path and the other path against the
   * lower-cased trace setting, logging a match together with the work tree.
   */
  private static void traceEntry(SubmoduleStatus submoduleStatus, PathWrapper env) {
    if (tracePath != null) {
      if (PathNormalizer.normalize(submoduleStatus.getOtherPath().toDebugString()).endsWith(tracePath.toLowerCase()) || PathNormalizer.normalize(submoduleStatus.getPath().toDebugString()).endsWith(tracePath.toLowerCase())) {
        LOG.notice("trace: " + submoduleStatus.toString() + " (" + env.getPath() + ")");
      }

    }
  }

  private static void setTraversalState(Path rootPath, FileInfo rootInfo, TraversalState traversalState) {
    traversalState.sawRoot = true;
    traversalState.rootPath = rootPath;
    traversalState.rootInfo = rootInfo;
  }

  static {
    // Static initializer runs after the field initializers above. It reads the trace path, null by
    // default, and the assertion default, which falls back to Assertions.isEnabled().
    tracePath = Settings2.get("status.tracePath", (String) null);

    assertionsEnabled = Settings2.get("core.status.assertions", Assertions.isEnabled());
  }

}
