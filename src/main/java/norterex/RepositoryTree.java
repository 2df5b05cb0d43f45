package norterex;

/** What shows a repository and is refreshed after an operation changed it (the window, UiContext). */
public interface RepositoryTree {
  /**
   * Called after an operation changed the repository, to show its new state.
   */
  void refresh();
}
