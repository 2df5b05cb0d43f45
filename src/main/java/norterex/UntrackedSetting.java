/*
 * Holds the untracked-file policy given to a refresh; the policy is fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The untracked-file policy of a refresh. */
public final class UntrackedSetting {
  private final UntrackedPolicy policy;

  public UntrackedSetting(@NotNull UntrackedPolicy policy) {
    this.policy = policy;
  }

  public @NotNull UntrackedPolicy getPolicy() {
    return policy;
  }
}
