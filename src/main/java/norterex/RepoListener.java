package norterex;

/** Told that something of a repository changed; the argument is its ViewHost. */
@FunctionalInterface
public interface RepoListener {
  /**
   * Typed Object, so implementations check or cast the argument themselves.
   */
  void repositoryChanged(Object repository);
}
