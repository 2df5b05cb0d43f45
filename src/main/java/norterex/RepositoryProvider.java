package norterex;

import org.jetbrains.annotations.NotNull;

/** What commands of a repository window need: the Git executable, and a refresh of the model after them. */
public interface RepositoryProvider {
  /**
   * The executable that the window's commands run.
   */
  @NotNull GitExecutable getGitExecutable();

  /** Reads the repository again (HEAD, refs, index, work tree) into the window's model. */
  void refresh();
}
