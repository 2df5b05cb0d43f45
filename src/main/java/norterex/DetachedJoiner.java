package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Joins the fetched SVN history of an SVN clone with its detached HEAD commit. */
public final class DetachedJoiner {
  @NotNull private final RepositoryStore store;
  @NotNull private final Path root;

  DetachedJoiner(@NotNull RepositoryStore store, @NotNull Path root) {
    this.store = store;
    this.root = root;
  }

  /**
   * Fetches what is missing first when fetch is set, then joins; dropSvnRef deletes the ref of the fetched SVN
   * history after the join (the branches hold it then). The working tree stays as it is: the joined commits
   * have the same trees.
   */
  public void execute(boolean fetch, boolean dropSvnRef, @NotNull RemoteTarget target, @NotNull ProgressDisplay progress) throws GitException {
    // Fetches only when asked and when the SVN history is not there yet; otherwise the join works
    // with what is already present.
    if (fetch && !store.isFetched(root)) {
      store.fetch(root, progress, CancelFlag.NO_OP);
    }
    progress.setText("Joining the SVN history of " + PathFormatter.format(root));
    store.join(root);
    if (dropSvnRef) {
      // JGit opens the repository from the work tree, and try-with-resources closes it even when
      // the delete throws.
      try (org.eclipse.jgit.lib.Repository repo = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().setWorkTree(root.toFile()).build()) {
        final org.eclipse.jgit.lib.RefUpdate update = repo.updateRef(RepositoryStore.SVN_REF);
        update.setForceUpdate(true);
        update.delete();
      }
      catch (java.io.IOException e) {
        throw new GitException("Deleting " + RepositoryStore.SVN_REF + " failed: " + e.getMessage(), e);
      }
    }
    // Marks the work done only after the join and the ref deletion; a failure throws before this
    // point.
    progress.setProgress(1, 1);
  }
}
