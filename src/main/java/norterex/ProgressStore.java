package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** The progress of the running repository tasks, by task id, for the windows to show. */
public final class ProgressStore {
  /**
   * Insertion order, so windows list tasks in the order they first reported. Guarded by this.
   */
  private final Map<String, String> progress = new LinkedHashMap<>();

  /** A progress display that keeps what the task with the id reports here until it ends. */
  @NotNull
  public ProgressDisplay open(@NotNull String id, @NotNull String title) {
    return new ProgressDisplay() {
      // open itself puts nothing. The title appears only when the first progress is reported
      // without a text.
      private String text = title;

      @Override
      public void setText(@NotNull String value) {
        text = value;
        put(id, value);
      }

      @Override
      public void setProgress(long done, long total) {
        // For example, "Cloning" at 30 of 120 gives "Cloning (25%)". A total of 0 shows the text
        // alone.
        put(id, total > 0 ? text + " (" + done * 100 / total + "%)" : text);
      }
    };
  }

  public synchronized void remove(@NotNull String id) {
    progress.remove(id);
  }

  /** The tasks' latest texts. */
  @NotNull
  public synchronized Map<String, String> getAll() {
    // A copy, so callers can iterate it without holding the lock.
    return new LinkedHashMap<>(progress);
  }

  private synchronized void put(@NotNull String id, @NotNull String text) {
    progress.put(id, text);
  }
}
