package norterex;

import org.jetbrains.annotations.NotNull;

/** The file-system helpers of the actions: the tracker of opened files and the log format setting. */
public final class Fs {
  /**
   * Each is made once per Fs, so every caller of a getter shares the same instance.
   */
  private final FileTracker fileTracker = new FileTracker();
  private final LogSettings logSettings = new LogSettings();

  public @NotNull FileTracker getFileTracker() {
    return fileTracker;
  }

  public @NotNull LogSettings getLogSettings() {
    return logSettings;
  }

  /** The format of log lines (a git pretty format). */
  public static final class LogSettings {
    /**
     * Volatile, so a value set on one thread is seen by readers on others. The default is
     * abbreviated hash, author date, author name and subject.
     */
    private volatile String value = "%h %ad %an %s";

    public @NotNull String getValue() {
      return value;
    }

    public void setValue(@NotNull String value) {
      this.value = value;
    }
  }
}
