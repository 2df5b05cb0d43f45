/*
 * Runs repository health checks and prepares refresh scans. scanRepository turns a NodeStateMap
 * into scan ranges for a GitStatusScanner, and createRefState and createWalkFilter later interpret
 * that scan's outcome. checkRepository runs the Git config, SVN, worktree-layout and loose-ref
 * checks in that order and stops at the first that reports. Findings are logged and, once their
 * gates pass, sent to the RefreshProblemListener. Thresholds come from the property classes held
 * as static fields.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.IntProperty;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefreshChecks {

  /**
   * checkRepository logs the duration of each completed check run here, apart from the refresh
   * log.
   */
  public static final Logger2 statisticsLog = LogFactory.getLogger("norterex.statistics.local");
  private static final Logger2 refreshLog = LogFactory.getLogger("norterex.local.refresh");
  /**
   * Loose-ref count above which checkLooseRefs reports; a null count skips that test.
   */
  private static final IntProperty looseRefsWarningLimit = new LooseRefsWarningLimitProp();
  /**
   * Milliseconds; both the recorded and a freshly measured ref read time must exceed it.
   */
  private static final IntProperty refsReadDurationLimit = new RefsReadDurationWarningProp();
  /**
   * Milliseconds, compared with the untracked plus added/removed rename time.
   */
  private static final IntProperty renameDetectionDurationLimit = new RenameDetectionDurationWarningProp();
  public static final BooleanProperty scanIntoSubmodules = new ScanIntoSubmodulesProp();

  /**
   * When false, checkWorktreeLayout skips the admin-outside report and goes on to the
   * core.worktree checks.
   */
  private static final BooleanProperty checkGitAdminOutsideOfModel
      = new CheckGitAdminOutsideOfModelProp();

  /**
   * Builds an EntrySnapshot of the entry's size, modification time and fingerprint. The listing is
   * snapshotted with true when the entry has one, and stored as null otherwise.
   */
  @SuppressWarnings("unused")
  @NotNull
  public static Object toSnapshot(@NotNull RefEntry refEntry) {
    final RefListing listing = refEntry.getListing();
    return new EntrySnapshot(
        refEntry.getSize(),
        refEntry.getLastModified(),
        listing != null ? listing.snapshot(true) : null,
        refEntry.getFingerprint()
    );
  }

  /**
   * Creates the scanner and starts it over the remaining ranges, returning the scanner with the
   * adjusted state map. When useMayBeDirty is set, a filter is given and the root is not done, the
   * filtered paths and all their ancestors are first marked DIRTY.
   */
  @NotNull
  public static ScanResult scanRepository(@NotNull Repository2 repo,
                                          @NotNull IndexState index,
                                          @NotNull NodeStateMap stateMap,
                                          @NotNull ProgressMonitor pm,
                                          @Nullable RefFilter filter,
                                          boolean useMayBeDirty) throws GitException {

    try {
      final GitStatusScanner scanner = GitStatusScanner.create(index, pm);

      if (useMayBeDirty && filter != null &&
          !NodeStateMap.isRootDone(stateMap.pairSet())) {

        final Set<RepoPath> mayBeRescanned = new HashSet<RepoPath>();
        // Candidates come from both the index snapshot and the status index entries, reduced to
        // their nodes.
        for (RepoPath path : filter.filter(scanner.getIndexSnapshot())) {
          mayBeRescanned.add(path.getNode());
        }

        for (RepoPath path : filter.filter(scanner.getStatusIndex().getEntries(), repo)) {
          mayBeRescanned.add(path.getNode());
        }

        final Set<RepoPath> dirs = new HashSet<RepoPath>();
        for (RepoPath node : mayBeRescanned) {
          RepoPath path = node;
          // Each walk stops at the first directory already collected, since that directory's
          // ancestors were added with it. Example: for a/b/c then a/b/d, the first walk adds
          // a/b/c, a/b, a and the rest of the chain; the second adds only a/b/d.
          while (path != null) {
            if (!dirs.add(path)) {
              break;
            }
            path = path.getParent();
          }
        }

        for (RepoPath dir : dirs) {
          stateMap.put(dir, NodeState.DIRTY);
        }
      }

      // Rolls ranges up to their parents until countDone gives 100 or fewer, logging each round.
      while (NodeStateMap.countDone(stateMap) > 100) {
        refreshLog.info("Replacing infinite ranges to scan from " + stateMap + " by parent ranges.");
        stateMap = NodeStateMap.rollUp(stateMap);
      }
      // The simplified map, not the one passed in, is what the ScanResult carries.
      stateMap = NodeStateMap.ofPairs(stateMap.simplify());

      if (refreshLog.isDebugEnabled()) {
        refreshLog.debug("For " + repo.getPath() + " scanning actually " + stateMap.toList());
      }

      scanner.initScan(
          new ScanRanges(
              stateMap.toList(),
              scanner.getOptions().isIgnoreCase()),
          pm,
          pm.getRefSpec());
      return new ScanResult(scanner, stateMap);
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  /**
   * onNoProblemsFound fires only when no check reports, and onCheckFinished fires after the checks
   * either way. A GitException from a check propagates and skips both calls and the timing log.
   * onCheckStarted is not called here.
   */
  public static void checkRepository(
      RefreshProblemListener problemListener,
      Settings settings,
      RepoPath dir,
      ConfigReader configReader,
      HeadInfo headInfo) throws GitException {

    final long startTime = TimeUtil.currentMillis();

    // The checks stop at the first problem found.
    if (!checkGitConfigProblems(dir, configReader, headInfo, problemListener)
        && !checkSvnCompatibility(dir, configReader, settings, headInfo, problemListener)
        && !checkWorktreeLayout(dir, configReader, problemListener)
        && !checkLooseRefs(dir, configReader, headInfo, problemListener)) {
      problemListener.onNoProblemsFound(headInfo);
    }
    problemListener.onCheckFinished(headInfo);

    final long endTime = TimeUtil.currentMillis();
    statisticsLog.info("Checking " + headInfo.getDescription() + " for problems took " + (endTime - startTime) + "ms.");
  }

  /**
   * Warns when clean filters take most of the status time. It gets that far only when the
   * slow-clean-filters property is TRUE, and a null listener means the warning is all that
   * happens.
   */
  public static void reportSlowCleanFilters(
      @NotNull RepoPath repoDir,
      @NotNull Repository2 repo,
      @NotNull CleanFilterStats cleanFilterStats,
      @Nullable RefreshProblemListener problemListener)
      throws RefreshException {

    final long cleanFiltersMs = cleanFilterStats.getCleanFiltersMs();

    // Integer math gives 80 percent of the status time. Example: with status 500 ms and filters
    // 450 ms, 450 is below neither 100 nor 400, so checking continues; 350 ms would return here.
    if (cleanFiltersMs < 100L || cleanFiltersMs < 8L * cleanFilterStats.getStatusMs() / 10L) {
      // not long enough or not most of the status time
      return;
    }

    final Path path = repo.getPath();
    final RepositoryProperties properties =
        RepositoryProperties.load(path, repo.getOptions());
    if (!Boolean.TRUE.equals(properties.get("slow-clean-filters"))) {
      return;
    }

    final Set<String> slowFilterNames = cleanFilterStats.getSlowFilters();
    Preconditions.checkArgument(slowFilterNames.size() >= 1);

    // A report is made only over one second and only with a listener. Example: 450 ms logs
    // 'require most of status time' and stops there.
    final boolean isCritical = cleanFiltersMs > 1000L; // 1 second
    refreshLog.warn(
        "Repository " +
            path +
            " clean filters " +
            Iterables.join(slowFilterNames) + " " +
            (isCritical ? "are slow" : "require most of status time") + " " +
            "[" + cleanFiltersMs + "ms]"
    );
    if (problemListener == null || !isCritical) {
      return;
    }

    problemListener.reportSlowCleanFilters(path, repoDir, slowFilterNames);
  }

  /**
   * Chooses one of three reports by which part of rename detection took longer; problemListener
   * must be non-null once the limit is passed.
   */
  public static void reportSlowRenameDetection(
      RepoPath dir,
      RenameStats renameStats,
      RefreshProblemListener problemListener,
      RefreshContext refreshContext) {

    final long untrackedMs = renameStats.getUntrackedMs();
    final long addedRemovedMs = renameStats.getAddedRemovedMs();
    // With the default 3000 ms, 2000 plus 1500 gives 3500 and checking continues; a total of
    // exactly 3000 returns.
    if (untrackedMs + addedRemovedMs <= renameDetectionDurationLimit.getValue()) {
      return;
    }

    final Path path = refreshContext.getRepo().getPath();

    // Equal times go to the added/removed branch.
    if (untrackedMs > addedRemovedMs) {
      // More than ten untracked files per tracked file counts as many. Example: 5 tracked and 60
      // untracked gives 60 > 50; 50 untracked would give the plain slow report.
      if (renameStats.getUntrackedCount() > 10L * renameStats.getTrackedCount()) {
        refreshLog.warn(
            "Repository " + path + " has slow untracked/missing rename detection due to many untracked files.");
        problemListener.reportManyUntrackedRenames(path, dir);
      } else {
        refreshLog.warn(
            "Repository " + path + " has slow untracked/missing rename detection.");
        problemListener.reportSlowUntrackedRenames(path, dir);
      }
    } else {
      refreshLog.warn("Repository " + path + " has slow added/removed rename detection.");
      problemListener.reportSlowAddedRemovedRenames(path, dir);
    }
  }

  /**
   * A DONE root yields a completed state, and a missing git status result yields a state built
   * from scratch. Otherwise the state is a diff of the result's added and removed paths, relabeled
   * under repoRoot.
   */
  @NotNull
  public static RefState createRefState(
      @NotNull GitStatusScanner scanner,
      @Nullable Result gitStatusResult,
      @NotNull NodeStateMap stateMap,
      @NotNull RepoPath repoRoot,
      RefStateMode mode) {

    final boolean isRootDone = stateMap.getState(RepoPath.ROOT) == NodeState.DONE;
    if (isRootDone) {
      return RefState.fromCompleted(repoRoot, mode);
    }
    final boolean isDescendingIntoUntracked = scanner.getOptions().isDescendUntracked();
    if (gitStatusResult == null) {
      return RefState.fromScratch(repoRoot, mode);
    }

    final Set<RepoPath> added = NodeStateMap.relabelAll(repoRoot, gitStatusResult.getAdded());
    final Set<RepoPath> removed = NodeStateMap.relabelAll(repoRoot, gitStatusResult.getRemoved());
    return RefState.fromDiff(repoRoot, added, removed, mode, isDescendingIntoUntracked);
  }

  /**
   * Returns true when the multiple-roots check reports, or when a repository that is not git-svn
   * compatible fails the autocrlf, non-unicode or unsupported-properties check. The git-svn
   * compatibility report still returns false, so checkRepository goes on to the worktree and
   * loose-ref checks.
   */
  private static boolean checkSvnCompatibility(
      RepoPath dir,
      ConfigReader configReader,
      Settings settings,
      HeadInfo headInfo,
      RefreshProblemListener problemListener) {

    // Skipped when ConfigReader.isPresent rejects the reader or the repository filter is disabled.
    if (!ConfigReader.isPresent(configReader)) {
      return false;
    }

    final RepositoryFilter filter = headInfo.getFilter();
    if (filter != null && !filter.isEnabled()) {
      return false;
    }

    try {
      final SvnRepository svnRepository = SvnRepository.open(
          configReader.getPath().toFile(),
          null,
          new SvnAuthProvider(settings));
      try {
        if (!svnRepository.isValid()) {
          return false;
        }

        final Path path = configReader.getPath();

        if (checkMultipleSvnRoots(path, dir, configReader, settings, problemListener)) {
          return true;
        }

        if (!svnRepository.isGitSvnCompatible()) {
          if (checkAutoCrlf(path, dir, svnRepository, problemListener)) {
            return true;
          }
          if (checkNonUnicodeSvn(path, dir, svnRepository, problemListener)) {
            return true;
          }
          if (checkUnsupportedSvnProperties(path, dir, svnRepository, problemListener)) {
            return true;
          }
          return false;
        }

        refreshLog.warn("Repository " + path + " is git-svn-compatible repository.");

        final Config svnGitConfig = svnRepository.getConfig();
        // The repository config can turn this report off; by default it is made.
        if (!svnGitConfig.getBoolean("norterex", "warn-for-compatibility-mode", true)) {
          return false;
        }

        problemListener.reportGitSvnCompatibility(path, dir);
      } finally {
        svnRepository.close();
      }
    } catch (SvnRepositoryException | GitException e) {
      refreshLog.error(e.getMessage(), e);
    }

    return false;
  }

  private static boolean checkGitConfigProblems(
      RepoPath dir,
      ConfigReader configReader,
      HeadInfo headInfo,
      RefreshProblemListener problemListener) throws GitException {

    final RepositoryFilter filter = headInfo.getFilter();
    if (filter != null && !filter.isEnabled()) {
      return false;
    }

    boolean isProblem = false;
    final Path path = configReader.getPath();

    final RepositoryProperties properties =
        RepositoryProperties.load(path, configReader.getOptions());

    // The non-short-circuit |= still runs the case-sensitivity check, which may also report, even
    // when git-replace has already reported.
    isProblem |= checkGitReplace(dir, configReader, headInfo, problemListener, path, properties);

    isProblem |= checkCaseSensitivity(dir, configReader, problemListener, path, properties);

    return isProblem;
  }

  /**
   * Needs replace enabled, replace refs in the ref stats and the git-replace property TRUE. The
   * warning is logged before the property gate, so it can appear without a report.
   */
  private static boolean checkGitReplace(
      RepoPath dir,
      ConfigReader configReader,
      HeadInfo headInfo,
      RefreshProblemListener problemListener,
      Path path,
      RepositoryProperties properties) throws GitException {

    if (configReader.getRepository().getReplaceConfig().isDisabled()) {
      return false;
    }

    if (!headInfo.getRefStats().getRefCounts().hasReplaceRefs()) {
      return false;
    }

    refreshLog.warn("Repository " + path + " is using git-replace.");
    if (!Boolean.TRUE.equals(properties.get("git-replace"))) {
      return false;
    }

    // If no topmost repository is found, checkRepository aborts with GitException before anything
    // is reported.
    final Path root = findTopmostRepository(path, configReader.getOptions());
    if (root == null) {
      throw new GitException("Can't determine top-most repository for " + path);
    }

    problemListener.reportGitReplace(path, dir);
    return true;
  }

  /**
   * Compares core.ignoreCase with a probe of the file system in the Git dir; probe failures are
   * logged and count as no problem.
   */
  private static boolean checkCaseSensitivity(
      RepoPath dir,
      ConfigReader configReader,
      RefreshProblemListener problemListener,
      Path path,
      RepositoryProperties properties) throws ConfigException {

    final boolean configIgnoreCase = configReader.getConfig().getBoolean("core", "ignoreCase", false);
    // The probe runs only when config is false on a case-insensitive platform, or when config is
    // true on a platform other than Windows and macOS.
    if (!configIgnoreCase && !Platform.isCaseInsensitive()) {
      return false;
    }

    if (configIgnoreCase && Platform.isWindows()) {
      return false;
    }

    if (configIgnoreCase && Platform.isMacOs()) {
      return false;
    }

    final boolean fsIgnoreCase;
    try {
      final Path gitDir = configReader.getGitDir();
      // Makes a temp file with a lowercase prefix, then uses its name in upper case; on a
      // case-insensitive file system both names point to the same file.
      final Path probeFile1 = Files.createTempFile(
          gitDir,
          "norterex-case-sensitivity-probe".toLowerCase(),
          "");
      try {
        final Path probeFile2 = gitDir.resolve(probeFile1.getFileName().toString().toUpperCase());
        if (!Files.exists(probeFile2)) {
          Files.createFile(probeFile2);
        }
        try {
          Files.write(probeFile1, new byte[]{(byte) 0x00});
          Files.write(probeFile2, new byte[]{(byte) 0x01});
          final byte[] read1 = Files.readAllBytes(probeFile1);
          final byte[] read2 = Files.readAllBytes(probeFile2);
          // After 0 is written to the first name and 1 to the second, reading 1 and 1 means one
          // shared file, so case is ignored; reading 0 and 1 means two files.
          if (read1.length == 1 && read1[0] == (byte) 0x01 &&
              read2.length == 1 && read2[0] == (byte) 0x01) {
            // Only one file present.
            fsIgnoreCase = true;
          } else if (read1.length == 1 && read1[0] == (byte) 0x00 &&
              read2.length == 1 && read2[0] == (byte) 0x01) {
            // Both files present.
            fsIgnoreCase = false;
          } else {
            throw new IOException("Unexpected probe file contents.");
          }
        } finally {
          StreamUtil.deleteQuietly(probeFile2);
        }
      } finally {
        StreamUtil.deleteQuietly(probeFile1);
      }
    } catch (IOException e) {
      refreshLog.error(e.getMessage(), e);
      return false;
    }

    if (configIgnoreCase == fsIgnoreCase) {
      return false;
    }

    refreshLog.warn(
        "Repository " + path + " has core.ignoreCase=" + configIgnoreCase + " which does not match file system case" +
            "-sensitivity.");

    // The mismatch is warned about above in every case; a report also needs this property TRUE.
    if (!Boolean.TRUE.equals(properties.get("git-core-ignorecase-mismatch"))) {
      return false;
    }

    problemListener.reportCoreIgnoreCaseMismatch(path, dir, configIgnoreCase, fsIgnoreCase);
    return true;
  }

  /**
   * Checks, in order, whether a nested repository's topmost root is in the Hierarchy, whether
   * core.worktree resolves elsewhere, and whether core.worktree or the .git file fails the
   * relativize test.
   */
  private static boolean checkWorktreeLayout(
      RepoPath dir,
      ConfigReader configReader,
      RefreshProblemListener problemListener) throws GitException {

    final Path path = configReader.getPath();
    final Path commonDir = configReader.getGitDir();

    final Path root = findTopmostRepository(path, configReader.getOptions());
    if (root == null) {
      throw new GitException("Can't determine top-most repository for " + path);
    }

    if (!root.equals(path)) {
      // Look up the top-most repository in the hierarchy, also via its parent directory.

      RepoPath rootDir = Hierarchy.find(root, commonDir);
      // Tries the topmost root, then the repository containing its parent directory, then the
      // parent directory itself.
      if (rootDir == null) {
        final Path rootRoot = Repository2.findRepositoryRoot(Repository2.getParentDirectory(root), configReader.getOptions());
        if (rootRoot != null) {
          rootDir = Hierarchy.find(rootRoot, commonDir);
        }
      }
      if (rootDir == null) {
        rootDir = Hierarchy.find(Repository2.getParentDirectory(root), commonDir);
      }

      // The report names the topmost root's parent directory and ends the check run.
      if (rootDir == null && checkGitAdminOutsideOfModel.getValue()) {
        refreshLog.warn("Repository " + path + " has Git-admin directory " + commonDir + " located outside of the " +
            "repository.");
        problemListener.reportGitAdminOutside(path, commonDir, Repository2.getParentDirectory(root), dir);
        return true;
      }
    }

    final String worktree = configReader.getConfig().getString("core", null, "worktree");
    if (worktree == null) {
      return false;
    }

    final Path actualWorkTree;
    try {
      // A worktree that cannot be resolved is only warned about and counts as no problem.
      actualWorkTree = ConfigReader.resolveWorkTree(commonDir, worktree);
    } catch (IOException e) {
      refreshLog.warn(e.getMessage());
      return false;
    }

    // A mismatch needs the paths to differ both as given and as StreamUtil.canonicalPath returns
    // them.
    if (!Objects.equals(path, actualWorkTree) &&
        !Objects.equals(StreamUtil.canonicalPath(path, refreshLog), StreamUtil.canonicalPath(actualWorkTree, refreshLog))) {
      // Worktree does not match.

      refreshLog.warn("Repository " + path + " has wrong worktree configuration.");

      // When path equals the common dir or its parent, the worktree is reported as inside the Git
      // dir; otherwise it is reported as wrong.
      if (Objects.equals(path, commonDir) || Objects.equals(path, commonDir.getParent())) {
        problemListener.reportWorktreeInsideGitDir(path, actualWorkTree, dir);
      } else {
        problemListener.reportWrongWorktree(path, actualWorkTree, dir);
      }

      return true;
    }

    final Path gitFilePath = path.resolve(Repository2.GIT_NAMES.getDotGitName());

    boolean gitFileMismatch = false;

    // Set for a core.worktree value without a '../' prefix whose resolved path relativizes against
    // the common dir.
    final boolean configMismatch = (!worktree.startsWith("../")) && StreamUtil.relativize(actualWorkTree, commonDir) != null;
    if (Files.isRegularFile(gitFilePath)) {
      try {
        final byte[] gitFileBytes = Files.readAllBytes(gitFilePath);
        final String gitFileContents = new String(gitFileBytes, StandardCharsets.UTF_8);
        // Only a .git file whose gitdir line is not '../'-relative is resolved; read errors are
        // logged and leave the flag false.
        if (gitFileContents.startsWith("gitdir: ") && !gitFileContents.startsWith("gitdir: ../")) {
          final Path gitDirPath = GitFileResolver.resolve(gitFilePath);
          gitFileMismatch = gitDirPath != null && StreamUtil.relativize(gitDirPath, gitFilePath) != null;
        }
      } catch (IOException e) {
        refreshLog.error(e.getMessage(), e);
      }
    }

    if (!(configMismatch || gitFileMismatch)) {
      return false;
    }

    refreshLog.warn("Repository " + path + " has mismatch in core.worktree.");
    problemListener.reportCoreWorktreeMismatch(path, dir, gitFileMismatch, configMismatch);
    return true;
  }

  /**
   * Needs an enabled filter and the slow-refs-reading property TRUE. The loose-ref test runs first
   * and ends the check when it reports.
   */
  private static boolean checkLooseRefs(
      RepoPath dir,
      ConfigReader configReader,
      HeadInfo headInfo,
      RefreshProblemListener problemListener) throws RefreshException {

    final RepositoryFilter filter = headInfo.getFilter();
    if (filter != null && !filter.isEnabled()) {
      return false;
    }

    final Path path = configReader.getPath();
    final RepositoryProperties properties = RepositoryProperties.load(path, configReader.getOptions());
    if (!Boolean.TRUE.equals(properties.get("slow-refs-reading"))) {
      return false;
    }

    final Integer looseRefCount = configReader.getRepository().getLooseRefCount();
    if (looseRefCount != null && looseRefCount > looseRefsWarningLimit.getValue()) {
      refreshLog.warn("Repository " + path + " has too many loose refs (loose=" + looseRefCount + ").");
      problemListener.reportTooManyLooseRefs(path, dir);
      return true;
    }

    final int limit = refsReadDurationLimit.getValue();
    // The fresh lookup runs only when the recorded duration already exceeds the limit. Example
    // with 1000 ms: 1200 recorded and 800 fresh gives no report.
    if (headInfo.getRefStats().getRefCounts().getReadDuration() > limit &&
        ObjectLookup.lookup(configReader.getRepository(), true).getReadDuration() > limit) {
      refreshLog.warn("Repository " + path + " has slow refs read.");
      problemListener.reportSlowRefsRead(path, dir);
      return true;
    }

    return false;
  }

  /**
   * Climbs through enclosing repositories by way of each parent directory, stopping at the file
   * system root, then returns the root for the last path reached. Example: for /w/outer/sub inside
   * /w/outer with no repository at /w, the root of /w/outer is returned.
   */
  @Nullable
  private static Path findTopmostRepository(Path path, RepositoryOptions options) {
    while (true) {
      final Path parentDirectory = path.getParent();
      final Path parentRepo = parentDirectory != null ? Repository2.findRepositoryRoot(parentDirectory, options) : null;
      if (parentRepo == null) {
        break;
      }
      path = parentRepo;
    }
    return Repository2.findRepositoryRoot(path, options);
  }

  private static boolean checkMultipleSvnRoots(
      @NotNull Path path,
      @NotNull RepoPath dir,
      @NotNull ConfigReader configReader,
      @NotNull Settings settings,
      @NotNull RefreshProblemListener problemListener) {

    final SvnRootsInfo rootsInfo = SvnRootsInfo.load(configReader, settings);
    if (rootsInfo.getRoots().size() <= 1) {
      return false;
    }

    refreshLog.warn("Repository " + path + " has multiple SVN roots.");
    problemListener.reportMultipleSvnRoots(path, dir);
    return true;
  }

  private static boolean checkUnsupportedSvnProperties(
      @NotNull Path path,
      @NotNull RepoPath dir,
      @NotNull SvnRepository svnRepository,
      @NotNull RefreshProblemListener problemListener) {

    final SvnProperties properties = svnRepository.getProperties();
    if (!properties.hasProperties()) {
      return false;
    }

    if (properties.isAllSupported()) {
      return false;
    }

    refreshLog.warn("Repository " + path + " has not all SVN properties supported.");
    problemListener.reportUnsupportedSvnProperties(path, dir);
    return true;
  }

  /**
   * Windows only, and only for a detected encoding whose name is not exactly UTF-8.
   */
  private static boolean checkNonUnicodeSvn(
      @NotNull Path path,
      @NotNull RepoPath dir,
      @NotNull SvnRepository svnRepository,
      @NotNull RefreshProblemListener problemListener) {

    if (!Platform.isWindows()) {
      return false;
    }

    if (!svnRepository.getEncodingInfo().isDetected()) {
      return false;
    }

    final String encodingName = svnRepository.getRepoInfo().getEncodingName();
    if ("UTF-8".equals(encodingName)) {
      return false;
    }

    refreshLog.warn("Repository " + path + " is non-unicode SVN repository.");
    problemListener.reportNonUnicodeSvn(path, dir);
    return true;
  }

  /**
   * Windows only, and skipped when the repository has SVN properties. Any core.autocrlf other than
   * TRUE is warned about, and reported unless the repository config turns the warning off.
   */
  private static boolean checkAutoCrlf(
      @NotNull Path path,
      @NotNull RepoPath dir,
      @NotNull SvnRepository svnRepository,
      @NotNull RefreshProblemListener problemListener) throws SvnRepositoryException {

    if (!Platform.isWindows()) {
      return false;
    }

    if (svnRepository.getProperties().hasProperties()) {
      return false;
    }

    final AutoCrlfSetting autoCrlf;
    try {
      try (final Repository2 git = SvnRepositoryOpener.open(svnRepository)) {
        autoCrlf = AutoCrlfSetting.parse(git.getCoreAutoCrlf());
      }
    } catch (GitException e) {
      // Rewrapped so that checkSvnCompatibility's catch logs it.
      throw new SvnRepositoryException(e.getMessage(), e);
    }

    if (autoCrlf == AutoCrlfSetting.TRUE) {
      return false;
    }

    refreshLog.warn("Repository " + path + " has core.autoCRLF disabled.");

    if (!svnRepository.getConfig().getBoolean("norterex", "warn-for-eol-processing-autocrlf-problem", true)) {
      return false;
    }

    problemListener.reportAutoCrlfDisabled(path, dir);
    return true;
  }

  /**
   * Fingerprints attribute files by metadata only. Each .gitattributes found in a pre-order walk
   * from the root, then the info/attributes file if it exists, feeds its modification time and
   * size into a SHA digest. A file whose content changes but keeps the same size and time gives
   * the same value.
   */
  public static BigInteger computeAttributesDigest(
      @NotNull ViewHost viewHost, @NotNull Walker walker) throws GitException {

    try {
      final MessageDigest digest = MessageDigest.getInstance("SHA");

      walker.walk(
          RepoPath.ROOT,
          Order.preOrder,
          (dir, state, parentState, entries, children, order) -> {
            for (RefEntry file : entries) {
              if (file.getFile().getName().equals(".gitattributes")) {
                digest.update(BigInteger.valueOf(file.getLastModified()).toByteArray());
                digest.update(BigInteger.valueOf(file.getSize()).toByteArray());
              }
            }
            return Action.continu;
          }
      );

      final Path infoDir = viewHost.resolve(Repository2.GIT_NAMES.getPath("info/attributes"));
      if (Files.exists(infoDir)) {
        digest.update(
            BigInteger.valueOf(Files.getLastModifiedTime(infoDir).toMillis()).toByteArray());
        digest.update(BigInteger.valueOf(Files.size(infoDir)).toByteArray());
      }

      // The digest bytes are read as a signed number, so the result can be negative.
      return new BigInteger(digest.digest());
    } catch (final NoSuchAlgorithmException | WalkException | IOException e) {
      throw new GitException(e);
    }
  }

  // the marked nodes of the scanned root that the scan handled
  @NotNull
  public static WalkFilter createWalkFilter(@NotNull GitStatusScanner scanner, @NotNull Result result, @NotNull NodeStateMap stateMap,
                                            @NotNull RepoPath repoRoot, @NotNull NodePredicate predicate) {
    // Passes a node when dir is under repoRoot, the predicate accepts the node, and the result
    // marks dir, taken relative to repoRoot, as scanned.
    return (dir, node) -> repoRoot.isAncestorOrSelf(dir) && predicate.accept(node) && result.isScanned(dir.relativeTo(repoRoot));
  }

  public static void refreshLog(@NotNull RepoPath dir, @NotNull Repository2 repo, @NotNull ChangeTracker tracker,
                                @NotNull RefreshProblemListener problemListener) {
    // The message, with the tracker's change summary, is built only when debug logging is on.
    if (refreshLog.isDebugEnabled()) {
      final StringBuilder sb = new StringBuilder("Refreshed ").append(repo.getPath()).append(' ').append(dir).append(": ");
      tracker.appendTo(sb);
      refreshLog.debug(sb.toString());
    }
  }
}
