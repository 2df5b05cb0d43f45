package norterex;

import org.jetbrains.annotations.NotNull;

/** Keeps actions of one chain in order. */
public interface ChainSynchronizer {
  /**
   * The object naming the chain an action belongs to.
   */
  @NotNull Object getChain();
}
