/*
 * Pulls a branch from the remote of its TreeSource by running git through a command runner.
 * execute resolves the target branch (the given one, or HEAD's symbolic target) and checks that it
 * tracks a branch on that same remote. It then either rebases the branch onto the upstream or
 * merges the upstream into it. isRebase chooses between the two: options override
 * branch.NAME.rebase, which overrides pull.rebase. Cancellation is checked once, before any git
 * command runs. Submodules are only mentioned in the log afterwards, not updated.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull of a branch from a remote after the fetch: its upstream branch is merged into it, or it is rebased
 * onto it, as "git pull" does (pull.rebase, branch.NAME.rebase, pull.ff).
 */
public final class SubmoduleRun {
  private final Submodules submodules;
  private final TreeSource source;
  private final Request request;
  /**
   * Null means the current branch, which is looked up from HEAD on each execute.
   */
  private final @Nullable RefName branch;
  /**
   * Null, or a null rebase value inside it, leaves the rebase-or-merge choice to the git config.
   */
  private final @Nullable MergeOptions options;

  private SubmoduleRun(@NotNull Submodules submodules, @NotNull TreeSource source, @NotNull Request request, @Nullable RefName branch,
                       @Nullable MergeOptions options) {
    this.submodules = submodules;
    this.source = source;
    this.request = request;
    this.branch = branch;
    this.options = options;
  }

  /**
   * @param branch  the branch to pull into, null: the current one
   * @param options merge or rebase, null: as the config says
   */
  public static @NotNull SubmoduleRun create(@NotNull Submodules submodules, @NotNull TreeSource source, @NotNull Request request,
                                             @Nullable RefName branch, @Nullable MergeOptions options) {
    return new SubmoduleRun(submodules, source, request, branch, options);
  }

  public void execute(@NotNull Request request, @NotNull RepoConsole console, @Nullable Callback callback, @NotNull CancelFlag cancel)
    throws GitException {
    final Repository2 repo = request.getRepositoryAccess().getRepository();
    // Null when HEAD is detached, which leads to the error below.
    final RefName target = branch != null ? branch : currentBranch(repo);
    final String remote = source.getRemote().getName();
    if (target == null) {
      throw new GitException("You are not currently on a branch.", "Please specify which branch you want to merge with.");
    }
    final Config config = request.getConfig().config;
    final BranchConfig branchConfig = new BranchConfig(config, target.getName());
    final String upstream = branchConfig.getRemoteTrackingBranch();
    // getRemoteTrackingBranch maps branch.NAME.merge through the remote's fetch refspec, for
    // example to refs/remotes/origin/main, and is null when there is no merge setting or no
    // matching refspec. A branch that tracks a different remote than the source's also fails here.
    if (upstream == null || !remote.equals(branchConfig.getRemote())) {
      throw new GitException("There is no tracking information for the branch '" + target.getName() + "' and remote '" + remote + "'.",
                             "Set its upstream, e.g. git branch --set-upstream-to=" + remote + "/<branch> " + target.getName());
    }
    // This is the only cancellation check, placed after validation and before git starts; a
    // running rebase or merge is not interrupted.
    if (cancel.isCancelled()) {
      throw new OperationCancelledException();
    }

    final GitCommandRunner runner = request.getConsole().newRunner(request.getGit(), request.getWorkingTree());
    // Shortened only for the log messages (refs/remotes/origin/main becomes origin/main); git
    // itself is given the full upstream ref.
    final String upstreamName = org.eclipse.jgit.lib.Repository.shortenRefName(upstream);
    if (isRebase(config, target)) {
      console.log("Rebasing '" + target.getName() + "' onto '" + upstreamName + "'");
      runner.run("rebase", upstream);
    } else {
      console.log("Merging '" + upstreamName + "' into '" + target.getName() + "'");
      final List<String> args = new ArrayList<>();
      args.add("merge");
      // pull.ff "only" gives --ff-only, "false" in any case gives --no-ff, and unset or any other
      // value adds neither, leaving git's default behaviour.
      final String ff = config.getString("pull", null, "ff");
      if ("only".equals(ff)) {
        args.add("--ff-only");
      } else if ("false".equalsIgnoreCase(ff)) {
        args.add("--no-ff");
      }
      // --no-edit keeps git from opening an editor, and -m supplies the message instead.
      args.add("--no-edit");
      args.add("-m");
      // The trailing ".git" and slashes are stripped from the location, so merge ref
      // refs/heads/main from "/srv/repo.git/" gives "Merge branch 'main' of /srv/repo".
      args.add("Merge branch '" + org.eclipse.jgit.lib.Repository.shortenRefName(branchConfig.getMerge()) + "' of "
               + source.getRemote().getLocation().getDisplayName().replaceFirst("(\\.git)?/*$", "")); // as git pull names it
      args.add(upstream);
      runner.run(args);
    }
    // Only a note is logged; the submodules are not updated here.
    if (!submodules.paths(request.getWorkingTree()).isEmpty()) {
      console.log("The pull may have changed the commits of submodules");
    }
  }

  private boolean isRebase(@NotNull Config config, @NotNull RefName target) {
    // Explicit options win over every config setting.
    if (options != null && options.getRebase() != null) {
      return options.getRebase();
    }
    // The branch setting wins even when it says false: branch.main.rebase=false with
    // pull.rebase=true gives a merge.
    final String value = config.getString("branch", target.getName(), "rebase") != null
                         ? config.getString("branch", target.getName(), "rebase")
                         : config.getString("pull", null, "rebase");
    // Any value other than false, no or 0 (for example true or merges) counts as rebase, and then
    // a plain "git rebase" is run.
    return value != null && !value.equalsIgnoreCase("false") && !value.equalsIgnoreCase("no") && !value.equals("0");
  }

  /**
   * Returns the name HEAD points to, such as refs/heads/main, or null when HEAD is missing or
   * detached; IOException is wrapped in a GitException.
   */
  private static @Nullable RefName currentBranch(@NotNull Repository2 repo) throws GitException {
    try {
      final org.eclipse.jgit.lib.Ref head = repo.repo.exactRef(Constants.HEAD);
      return head != null && head.isSymbolic() ? RefName.of(head.getTarget().getName()) : null;
    } catch (IOException e) {
      throw new GitException(e);
    }
  }
}
