package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One reflog entry: the new id, the entry's message and its time (ms, 0 if unknown). */
public final class RefRecord {
  private final @Nullable IdSource id;
  /**
   * Holds the reflog entry's message, not a ref name.
   */
  private final String name;
  private final long time;

  /**
   * time is in milliseconds; 0 means unknown, not the epoch.
   */
  RefRecord(@Nullable IdSource id, @NotNull String name, long time) {
    this.id = id;
    this.name = name;
    this.time = time;
  }

  public @Nullable IdSource getId() {
    return id;
  }

  public @NotNull String getName() {
    return name;
  }

  public long getTime() {
    return time;
  }
}
