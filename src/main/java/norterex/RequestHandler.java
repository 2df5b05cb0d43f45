package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The Git commands of a request, run with its Git executable in its working tree; the git-flow ones follow its gitflow.* config. */
public class RequestHandler {
  final Request request;

  RequestHandler(@NotNull Request request) {
    this.request = request;
  }

  // runs git while progress is active; null arguments are left out
  @NotNull String git(@NotNull Progress progress, @Nullable String... args) throws GitException {
    // Copied into a mutable list because the list from Arrays.asList cannot drop elements.
    final ArrayList<String> list = new ArrayList<>(Arrays.asList(args));
    list.removeIf(Objects::isNull);
    // The finally block clears the flag even when git fails.
    progress.setActive(true);
    try {
      return request.getConsole().newRunner(request.getGit(), request.getWorkingTree()).run(list);
    } finally {
      progress.setActive(false);
    }
  }

  // tracked: changed tracked files count, untracked: untracked files count
  boolean hasChanges(boolean tracked, boolean untracked) throws GitException {
    // Porcelain lines start with two status columns; "??" marks an untracked file.
    return status().anyMatch(line -> line.startsWith("??") ? untracked : tracked);
  }

  boolean hasChanges(@NotNull CheckFlag flag) throws GitException {
    // Checks only the working-tree column.
    return hasChanges(false, flag);
  }

  // DIRTY: changed tracked files, in the index (index) or in the working tree
  boolean hasChanges(boolean index, @NotNull CheckFlag flag) throws GitException {
    // Column 0 is the index state, column 1 the working tree; a space means unchanged.
    return status().anyMatch(line -> !line.startsWith("??") && line.charAt(index ? 0 : 1) != ' ');
  }

  private @NotNull java.util.stream.Stream<String> status() throws GitException {
    return request.getGit().newRunner(request.getWorkingTree(), null).run("status", "--porcelain").lines();
  }

  // checks the branch out
  void execute(@NotNull RemoteInfo branch, @NotNull Progress progress, @NotNull ProgressFeedback feedback) throws GitException {
    feedback.setText("Checking out " + branch.getName());
    git(progress, "checkout", branch.getName());
  }

  // merges commit into the current branch; title (with custom) replaces the merge message
  void merge(@NotNull NamedCommitId commit, @Nullable String title, boolean noFastForward, boolean squash, boolean custom,
             @NotNull Progress progress, @NotNull ProgressFeedback feedback) throws GitException {
    feedback.setText("Merging " + commit.getShortId());
    // e.g. with squash and no custom title: merge --no-edit --ff --squash <id>.
    git(progress, "merge", "--no-edit", noFastForward ? "--no-ff" : "--ff", squash ? "--squash" : null, custom && title != null ? "-m" : null,
        custom ? title : null, commit.getFullId());
  }

  // merges upstream (null: branch) into the checked-out branch
  void merge(@NotNull RefName checkedOut, @NotNull RefName branch, @Nullable String upstream, @NotNull Progress progress) throws GitException {
    final String merged = upstream != null ? upstream : branch.getFullName();
    git(progress, "merge", "-m", "Merge " + merged + " into " + checkedOut.getShortName(), merged);
  }

  // commits on branch, which HEAD is pointed at first (as git flow init does in an empty repository); info: author and message
  void run(@NotNull String branch, boolean amend, boolean all, boolean allowEmpty, boolean signOff, boolean noVerify, @Nullable CommitInfo info,
           @NotNull Progress progress, @NotNull ProgressFeedback feedback) throws GitException {
    feedback.setText("Committing on " + branch);
    // HEAD is pointed first so the commit lands on branch even when it does not exist yet.
    git(progress, "symbolic-ref", "HEAD", "refs/heads/" + branch);
    // Without info or a message, the commit is titled "Initial commit".
    git(progress, "commit", amend ? "--amend" : null, all ? "--all" : null, allowEmpty ? "--allow-empty" : null, signOff ? "--signoff" : null,
        noVerify ? "--no-verify" : null, info != null ? "--author=" + info.getName() + " <" + info.getEmail() + ">" : null, "-m",
        info != null && info.getMessage() != null ? info.getMessage() : "Initial commit");
  }

  // merges commit into the current branch: doCommit commits the merge; force or noFastForward: always a merge commit; without mergeCommit
  // only a fast-forward
  void commit(@NotNull NamedCommitId commit, boolean force, boolean mergeCommit, boolean doCommit, boolean noFastForward, @Nullable String title,
              @NotNull Progress progress) throws GitException {
    // --no-ff wins over mergeCommit. Neither gives --ff-only, which fails when a real merge is
    // needed.
    git(progress, "merge", "--no-edit", doCommit ? "--commit" : "--no-commit", force || noFastForward ? "--no-ff" : mergeCommit ? "--ff" : "--ff-only",
        title != null ? "-m" : null, title, commit.getFullId());
  }

  // deletes the branch when it is merged
  void remove(@NotNull NamedCommitId branch, @NotNull Progress progress) throws GitException {
    // -d refuses to delete a branch that is not merged.
    git(progress, "branch", "-d", RefName.of(branch.getFullId()).getShortName());
  }

  // git flow <type> finish: a release or hotfix branch is merged into master and tagged (tag: the tag's name, null: version tag prefix and
  // version), then any branch into base (null: its base; develop for a hotfix); delete deletes the branch after
  void finish(@Nullable NamedCommitId base, @Nullable IdSource tag, @NotNull NamedCommitId branch, boolean delete, boolean fastForward,
              boolean tagged, @NotNull Progress progress, @NotNull ProgressFeedback feedback) throws GitException {
    final GitFlowConfig config = config();
    final RefName ref = RefName.of(branch.getFullId());
    final String name = ref.getShortName();
    final String ff = fastForward ? "--ff" : "--no-ff";
    String merged = name;
    final boolean release = config.isReleaseBranch(ref);
    if (release || config.isHotfixBranch(ref)) {
      feedback.setText("Merging " + name + " into " + config.getMasterBranchName());
      git(progress, "checkout", config.getMasterBranchName());
      git(progress, "merge", ff, "--no-edit", name);
      if (tagged) {
        // e.g. tag prefix v, release prefix release/ and branch release/1.2 give the tag v1.2.
        merged = tag != null ? tag.getName()
                             : config.getVersionTagPrefix() + name.substring((release ? config.getReleasePrefix() : config.getHotfixPrefix()).length());
        // From here the tag is merged onward instead of the branch, so the base gets the tagged
        // commit.
        git(progress, "tag", "-a", "-m", merged, merged);
      }
    }
    // A hotfix goes back to develop; other branches go to the base their prefix names.
    final RefName target = base != null ? RefName.of(base.getFullId()) : config.isHotfixBranch(ref) ? config.getDevelopBranch()
                                                                                     : config.getBaseBranch(ref, false);
    if (target == null) {
      // Thrown after any merge and tag into master; those steps stay done.
      throw new GitException(name + " is no git-flow branch");
    }
    feedback.setText("Merging " + merged + " into " + target.getShortName());
    git(progress, "checkout", target.getShortName());
    git(progress, "merge", ff, "--no-edit", merged);
    if (delete) {
      // Runs last, after both merges; -d fails if the branch is unmerged.
      git(progress, "branch", "-d", name);
    }
  }

  // git flow <type> start: creates the branch at base (null: its base per gitflow config) and checks it out; dryRun only checks the base
  void start(@NotNull RefName branch, @Nullable NamedCommitId base, boolean dryRun, @NotNull Progress progress) throws GitException {
    final RefName from = base != null ? RefName.of(base.getFullId()) : config().getBaseBranch(branch, false);
    if (from == null) {
      throw new GitException(branch.getShortName() + " has no git-flow prefix");
    }
    // Dry run: rev-parse --verify <base>; otherwise: checkout -b <branch> <base>.
    git(progress, dryRun ? "rev-parse" : "checkout", dryRun ? "--verify" : "-b", dryRun ? null : branch.getShortName(), from.getFullId());
  }

  // creates the branch at start (force: also over an existing one), checks it out and sets its upstream if asked
  void create(@NotNull String branch, @NotNull NamedCommitId start, boolean force, boolean checkout, @Nullable String upstream,
              @NotNull Progress progress) throws GitException {
    // The upstream is set before checkout, on the branch by name.
    git(progress, "branch", force ? "--force" : null, branch, start.getFullId());
    if (upstream != null) {
      git(progress, "branch", "--set-upstream-to=" + upstream, branch);
    }
    if (checkout) {
      git(progress, "checkout", branch);
    }
  }

  private @NotNull GitFlowConfig config() throws GitException {
    // Read afresh on each call, with the request's SVN setting.
    return GitFlowConfig.requireFromRepository(request.getRepositoryAccess(), request.getRefs());
  }
}
