/*
 * Scans a repository's working tree and turns what the status scanner reports into a map from path
 * to two-letter status code, from which Counts are built. prepare must be called before layout: it
 * stores the HEAD info that layout's repository check reads and attaches the previous counts to
 * the input. layout then either returns those counts unchanged or opens the repository, checks it,
 * and runs the scanner with a Sink that writes into a fresh map. Sink translates file records,
 * directory decisions and submodule states into codes, with conflicts, untracked and ignored
 * entries handled before index and work-tree codes.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The working tree scan of a model update: runs the status scanner over the working tree and
 * records each changed path with its `git status --short` code. Without changed paths the previous
 * counts stay; any changed path rescans the whole tree, after the repository checks.
 */
final class GraphLayoutEngine {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.std.model.refresh");
  private final GitExecutable git;
  private final LayoutOptions options;
  @NotNull private final RefreshProblemListener problems;
  /**
   * Set by prepare and read by the next layout; a layout with no earlier prepare passes null to
   * the repository check.
   */
  private HeadInfo headInfo;

  GraphLayoutEngine(@NotNull LayoutPolicy policy, @NotNull RefreshSettings settings, @NotNull Directories directories,
                    @NotNull GitExecutable git, boolean permanent, @NotNull LayoutOptions options, @Nullable Object listener) {
    this.git = git;
    this.options = options;
    // Taken once from the settings; the repository checks of every layout report into this
    // listener.
    problems = settings.getProblems();
  }

  @NotNull LayoutInput prepare(@NotNull LayoutInput input, @NotNull HeadInfo headInfo, @NotNull IndexState index,
                               @NotNull Collection paths, @NotNull Counts counts, @NotNull Repository2 repo,
                               @NotNull CancelFlag cancelFlag) {
    // Remembered for layout, which receives no HEAD info of its own.
    this.headInfo = headInfo;
    return input.withPrevious(counts);
  }

  @NotNull Counts layout(@NotNull LayoutInput input, @NotNull RepositoryOpener opener, @NotNull LayoutOptions options,
                         @NotNull Collection paths, @NotNull CancelFlag cancelFlag) throws GitException {
    final Counts previous = input.getPrevious();
    // Both conditions must hold, so on the first load (no previous counts) even an empty path set
    // leads to a full scan.
    if (paths.isEmpty() && previous != null) {
      return previous;
    }
    final Path root = input.getRoot().getPath();
    // The reader is closed in the finally below on every exit, including a cancelled scan and a
    // scanner exception.
    final ConfigReader reader = opener.open(root, OpenMode.DEFAULT);
    try {
      try {
        // A failed check is only logged and the scan still runs, so problems found here never stop
        // the counts from being built.
        RefreshChecks.checkRepository(problems, new Settings(reader.getOptions()), RepoPath.ROOT, reader, headInfo);
      } catch (GitException e) {
        LOG.error(e.getMessage());
      }
      // Keyed by the path's string form; a later report for the same path overwrites the earlier
      // code.
      final Map<String, String> entries = new HashMap<>();
      // A single root entry marked TO_SCAN makes the scanner cover the whole tree.
      final GitStatusScanner scanner = GitStatusScanner.createFor(
        NodeStateMap.of(new NodeStateEntry(RepoPath.ROOT, NodeState.TO_SCAN)),
        new ProgressMonitor(reader, git, ScanOptions.DEFAULT));
      // The layout parameter options shadows the field here, so whether ignored entries are kept
      // follows the options passed to this call.
      scanner.scan(scanner.getScanRanges(), new Sink(root, entries, cancelFlag, options.isShowIgnored()));
      // Checked after the scan so that a cancelled scan throws and its partial entries never
      // become counts.
      if (cancelFlag.isCancelled()) {
        throw new RefreshCancelledException();
      }
      return Counts.create(input, entries);
    } finally {
      reader.close();
    }
  }

  /**
   * Receives the scanner's callbacks and fills the shared entries map; it also lets the scanner
   * poll the cancel flag.
   */
  private static final class Sink implements ResultSink {
    private final Path root;
    private final Map<String, String> entries;
    private final CancelFlag cancelFlag;
    private final boolean ignored;

    Sink(@NotNull Path root, @NotNull Map<String, String> entries, @NotNull CancelFlag cancelFlag, boolean ignored) {
      this.root = root;
      this.entries = entries;
      this.cancelFlag = cancelFlag;
      this.ignored = ignored;
    }

    @Override
    public boolean isCancelled() {
      return cancelFlag.isCancelled();
    }

    @Override
    public void acceptStatus(@NotNull StatusRecord record) {
      final String path = record.getOtherPath().toString();
      final Listing listing = record.getListing();
      final EntryStatus kind = record.getDetails().getKind();
      // A conflict overrides every other state and is always written as "UU".
      if (listing != null && listing.getStatus() == ModificationStatus.CONFLICTED) {
        entries.put(path, "UU");
      } else if (kind == EntryStatus.UNTRACKED || kind == EntryStatus.IGNORED) {
        // Untracked entries are always kept as "??"; ignored ones become "!!" only when ignored
        // entries are shown, and are dropped otherwise.
        if (kind == EntryStatus.UNTRACKED || ignored) {
          entries.put(path, kind == EntryStatus.UNTRACKED ? "??" : "!!");
        }
      } else {
        // X is the index code from the listing, or blank when there is none; Y is the work-tree
        // code, except that intent-to-add shows 'A'. For example, index code 'M' with work-tree
        // code ' ' gives "M ", while two blanks mean no change and nothing is stored.
        final char x = listing != null ? listing.getStatus().getIndexCode() : ' ';
        final char y = listing != null && listing.getStatus() == ModificationStatus.INTENT_TO_ADD ? 'A' : kind.getWorkTreeCode();
        if (x != ' ' || y != ' ') {
          entries.put(path, "" + x + y);
        }
      }
    }

    @Override
    public void acceptDecision(@NotNull EntryDecision decision, @NotNull NodeState state) {
      final String path = decision.getOtherPath().toString();
      // Whole untracked or ignored directories are written with a trailing slash, and only when
      // FileUtil.containsFile finds a file under them.
      if (decision.getDecision() == DecisionKind.UNTRACKED && FileUtil.containsFile(root.resolve(path))) {
        entries.put(path + "/", "??");
      } else if (ignored && decision.getDecision() == DecisionKind.IGNORED && FileUtil.containsFile(root.resolve(path))) {
        entries.put(path + "/", "!!");
      }
    }

    @Override
    public void acceptSubmodule(@NotNull SubmoduleStatus status) {
      final String path = status.getOtherPath().toString();
      final StatusKind kind = status.getKind();
      // A nested repository is listed like an untracked directory; modified, dirty and missing
      // submodules become " M" or " D", and any other kind is left out.
      if (kind == StatusKind.NESTED_REPOSITORY) {
        entries.put(path + "/", "??");
      } else if (kind == StatusKind.MODIFIED || kind == StatusKind.DIRTY || kind == StatusKind.MISSING) {
        entries.put(path, kind == StatusKind.MISSING ? " D" : " M");
      }
    }
  }
}
