package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Fetches from a remote with "git fetch". */
public final class Fetcher {
  private final GitExecutable git;
  private final Path dir;

  public Fetcher(@NotNull GitExecutable git, @NotNull Path dir) {
    this.git = git;
    this.dir = dir;
  }

  /** Fetches from target: the missing revisions of an SVN clone in progress, else "git fetch" of the remote. */
  public void run(@NotNull RemoteTarget target, @NotNull ProgressDisplay progress) throws GitException {
    // A pending SVN clone is fetched instead of running Git, and the remote name is then unused.
    final RepositoryStore svn = new RepositoryStore();
    if (svn.isPending(dir)) {
      svn.fetch(dir, progress, CancelFlag.NO_OP);
      return;
    }
    progress.setText("Fetching " + target.getName());
    git.newRunner(dir, null).run("fetch", target.getName());
  }

  /**
   * Fetches remote (only refspec if given); prune drops remote-tracking branches gone from the remote, tags
   * fetches all tags, force lets non-fast-forward updates of refspec through, depth (0: whole history) deepens.
   */
  public void fetch(@NotNull Remote remote, @Nullable String refspec, boolean prune, boolean tags, boolean force, int depth,
                    @NotNull FetchProgress progress, @NotNull ProgressMonitor monitor) throws GitException {
    // Options go before the remote and the refspec. Example: prune, depth 5 and forced refspec
    // "main" on origin give "fetch --prune --depth=5 origin +main".
    final List<String> args = new ArrayList<>();
    args.add("fetch");
    if (progress.isShowProgress()) {
      args.add("--progress");
    }
    if (prune) {
      args.add("--prune");
    }
    if (tags) {
      args.add("--tags");
    }
    // A zero or negative depth adds no --depth, so the history is not limited.
    if (depth > 0) {
      args.add("--depth=" + depth);
    }
    args.add(remote.getName());
    if (refspec != null) {
      // force only acts on a given refspec; without a refspec it adds nothing.
      args.add(force ? "+" + refspec : refspec);
    }
    progress.getSink().getSession().newRunner(git, dir).run(args);
  }

  // the same, with the operation's sink and without Git's progress lines
  public void fetch(@NotNull Remote remote, @Nullable String refspec, boolean prune, boolean tags, boolean force, int depth,
                    @NotNull ProgressMonitorSink sink, @NotNull ProgressMonitor monitor) throws GitException {
    // No display and showProgress false, so no --progress is passed.
    fetch(remote, refspec, prune, tags, force, depth, new FetchProgress(sink, null, false), monitor);
  }
}
