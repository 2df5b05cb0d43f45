package norterex;

import org.jetbrains.annotations.NotNull;

/** Node-cache settings of a session, carried over between sessions of a repository. */
public class NodeCacheState {
  /**
   * volatile, so a write is seen by readers on other threads without locking.
   */
  private volatile boolean outdated;

  public static @NotNull NodeCacheState create() {
    return new NodeCacheState();
  }

  // takes over what the last ref store update found out
  public void apply(@NotNull Repository2 repository, boolean outdated) {
    this.outdated = outdated;
  }

  public boolean isOutdated() {
    return outdated;
  }

  // takes over what the node cache check found (LogGraphBuilder.create)
  public void prime(@NotNull Repository2 repository, boolean outdated) {
    // Has the same effect as apply.
    apply(repository, outdated);
  }
}
