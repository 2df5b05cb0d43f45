package norterex;

import org.jetbrains.annotations.NotNull;

/** What an anchor without repository data falls back to: the repository's name. */
public interface ThreadContext {
  /**
   * Must not be null.
   */
  @NotNull
  String getName();
}
