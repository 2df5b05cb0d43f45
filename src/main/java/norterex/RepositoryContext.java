/*
 * Builds a view's repository context by opening the Git directory found from its work tree with
 * JGit and collecting every remote URL from the config. of closes the repository after reading,
 * and turns read failures into a GitException. A view without a work tree gets an empty URL list.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/** A shown repository with the URLs of its remotes (remote.*.url of its Git config). */
public final class RepositoryContext {
  @NotNull private final ViewHost repository;
  @NotNull private final List<String> remoteUrls;

  public RepositoryContext(@NotNull ViewHost repository, @NotNull List<String> remoteUrls) {
    this.repository = repository;
    this.remoteUrls = remoteUrls;
  }

  // reads the remotes from the repository's config
  @NotNull
  public static RepositoryContext of(@NotNull ViewHost repository) throws GitException {
    final Path workTree = repository.getWorkTree();
    final List<String> urls = new ArrayList<>();
    if (workTree != null) {
      // findGitDir searches from the work tree upward. setMustExist makes build fail if no
      // repository is found.
      try (org.eclipse.jgit.lib.Repository git = new FileRepositoryBuilder().findGitDir(workTree.toFile()).setMustExist(true).build()) {
        final Config config = git.getConfig();
        for (String remote : config.getSubsections("remote")) {
          // url can hold several values; all are kept, in order, remote by remote.
          for (String url : config.getStringList("remote", remote, "url")) {
            urls.add(url);
          }
        }
      }
      catch (IOException | IllegalArgumentException e) {
        // String.valueOf keeps a null exception message from failing here.
        throw new GitException("The repository's remotes could not be read", String.valueOf(e.getMessage()));
      }
    }
    return new RepositoryContext(repository, urls);
  }

  @NotNull
  public ViewHost getRepository() {
    return repository;
  }

  /**
   * Returns the same host as getRepository.
   */
  @NotNull
  public ViewHost getViewHost() {
    return repository;
  }

  @NotNull
  public List<String> getRemoteUrls() {
    // The list given to the constructor, not a copy.
    return remoteUrls;
  }
}
