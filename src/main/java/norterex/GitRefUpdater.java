/*
 * Moves refs of the repository at dir by running git update-ref through the sink's session. Each
 * completed move is counted in revision, so getRevision lets callers see whether refs changed
 * since they last looked. getRef reads HEAD and two commit settings directly with JGit.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Moves refs of a repository with "git update-ref", checking that the ref still is where it was. */
public final class GitRefUpdater implements RefSource {
  private final GitExecutable git;
  private final Path dir;
  private final java.util.concurrent.atomic.AtomicInteger revision = new java.util.concurrent.atomic.AtomicInteger();

  public GitRefUpdater(@NotNull GitExecutable git, @NotNull Path dir) {
    this.git = git;
    this.dir = dir;
  }

  @Override
  public void updateRef(@NotNull RefName ref, @NotNull IdSource commit, @NotNull String reason, @NotNull ProgressMonitorSink sink)
    throws GitException {
    // A GitException from the run propagates before the increment, so only completed updates raise
    // the revision.
    sink.getSession().newRunner(git, dir).run("update-ref", "-m", reason, Repository2.fullName(ref), commit.getId());
    revision.incrementAndGet();
  }

  // moves ref only if it still points to expected
  public void updateRef(@NotNull RefName ref, @NotNull IdSource commit, @NotNull IdSource expected, @NotNull String reason,
                        @NotNull ProgressMonitorSink sink) throws GitException {
    // With the expected id as an extra argument, git refuses the update when the ref no longer
    // points there.
    sink.getSession().newRunner(git, dir).run("update-ref", "-m", reason, Repository2.fullName(ref), commit.getId(), expected.getId());
    revision.incrementAndGet();
  }

  // HEAD's ref (null when detached) with core.commentChar and commit.cleanup of the repository
  @Override
  public @org.jetbrains.annotations.Nullable RefInfo getRef() {
    try (org.eclipse.jgit.lib.Repository repo = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().findGitDir(dir.toFile()).setMustExist(true).build()) {
      final org.eclipse.jgit.lib.Ref head = repo.exactRef(org.eclipse.jgit.lib.Constants.HEAD);
      // A symbolic HEAD gives its full target name, for example refs/heads/main; a detached or
      // missing HEAD gives null.
      final String name = head != null && head.isSymbolic() ? head.getTarget().getName() : null;
      String comment = repo.getConfig().getString("core", null, "commentChar");
      // An unset, empty or auto commentChar falls back to #.
      if (comment == null || comment.isEmpty() || "auto".equals(comment)) {
        comment = "#";
      }
      final String cleanup = repo.getConfig().getString("commit", null, "cleanup");
      return new RefInfo(name, comment, "verbatim".equals(cleanup) || "whitespace".equals(cleanup));
    }
    catch (java.io.IOException | IllegalArgumentException e) {
      // When no repository is found at dir or it cannot be read, the result is null rather than an
      // exception.
      return null;
    }
  }

  @Override
  public int getRevision() {
    return revision.get();
  }

  @Override
  public String toString() {
    return dir.toString();
  }
}
