package norterex;

/** Per-repository settings read with RepositoryProperties.get (section "norterex"). */
public enum RepositoryPropertyKey {
  // the remote to integrate with
  REMOTE("remote");

  /**
   * The name within section "norterex", e.g. "remote" for norterex.remote.
   */
  final String key;

  RepositoryPropertyKey(String key) {
    this.key = key;
  }
}
