package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a status scanner is created from: the opened repository, the Git executable and the scan
 * options.
 */
public final class ProgressMonitor implements ProgressFeedback {
  private final ConfigReader session;
  private final GitExecutable executable;
  private final ScanOptions options;

  public ProgressMonitor(@NotNull ConfigReader session, @NotNull GitExecutable executable, @NotNull ScanOptions options) {
    this.session = session;
    this.executable = executable;
    this.options = options;
  }

  // a monitor that only reports progress (of a command) to display; null: to nowhere
  public static final ProgressMonitor NULL = new ProgressMonitor((ProgressDisplay) null);
  /**
   * Only an alias: the same instance as NULL.
   */
  public static final ProgressMonitor SILENT = NULL;

  /**
   * Only the display constructor sets this field. A monitor from the scanner constructor therefore
   * shows nothing.
   */
  private @Nullable ProgressDisplay display;

  public ProgressMonitor(@Nullable ProgressDisplay display) {
    // The scanner fields stay null. The repository and settings getters need the other
    // constructor.
    this.session = null;
    this.executable = null;
    this.options = null;
    this.display = display;
  }

  public void setText(@NotNull String text) {
    if (display != null) {
      display.setText(text);
    }
  }

  // done of total steps
  public void setProgress(int done, int total) {
    if (display != null) {
      display.setProgress(done, total);
    }
  }

  public @NotNull Repository2 getRepository() {
    return session.getRepository();
  }

  // the index merged with the HEAD tree; an absent index file gives an empty index
  public @Nullable IndexState getWalker() {
    return IndexStateReader.DEFAULT.readIndexState(getRepository());
  }

  // null compares with HEAD
  public @Nullable RefSpec getRefSpec() {
    return null;
  }

  public boolean isPrecomposeRequested() {
    return options.isPrecompose();
  }

  public @NotNull ScanSettings getScanSettings() {
    final Repository2 repository = getRepository();
    // Read again from the repository configuration on every call. Nothing is cached.
    return new ScanSettings(ConfigReader.getAutoCrlf(repository), GitDirLocator.readBoolean(repository, "core", "safecrlf", false),
        options.getPrecision());
  }

  public @NotNull ModelSettings getModelSettings() {
    return new ModelSettings(executable);
  }
}
