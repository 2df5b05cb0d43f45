/*
 * Runs "git branch" in the given directory with the git executable passed at construction,
 * creating a new runner from the sink's session for each call. setUpstream passes the upstream's
 * full ref name and the branch's short name.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Deletes local branches of a repository and sets their upstream, with "git branch". */
public final class BranchCommands {
  private final GitExecutable git;
  private final Path dir;

  public BranchCommands(@NotNull GitExecutable git, @NotNull Path dir) {
    this.git = git;
    this.dir = dir;
  }

  public void deleteBranch(@NotNull RefName branch, @NotNull ProgressMonitorSink sink) throws GitException {
    // -D deletes the branch even if it is not merged.
    sink.getSession().newRunner(git, dir).run("branch", "-D", branch.getShortName());
  }

  // makes branch track upstream
  public void setUpstream(@NotNull RefName branch, @NotNull RefName upstream, @NotNull ProgressMonitorSink sink) throws GitException {
    sink.getSession().newRunner(git, dir).run("branch", "--set-upstream-to=" + upstream.getFullName(), branch.getShortName());
  }

  /**
   * Does the same as deleteBranch.
   */
  public void delete(@NotNull RefName branch, @NotNull ProgressMonitorSink sink) throws GitException {
    deleteBranch(branch, sink);
  }
}
