package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository options a refresh opens repositories with.
 */
public final class Settings {
  /**
   * Kept as given; this class never changes it.
   */
  private final RepositoryOptions options;

  public Settings(@NotNull RepositoryOptions options) {
    this.options = options;
  }

  public @NotNull RepositoryOptions getOptions() {
    return options;
  }

  /**
   * Each Settings has its own BranchSettings, which is made here rather than passed in.
   */
  private final BranchSettings branchSettings = new BranchSettings();

  // the mode a commit gives files whose executable bit the file system can't tell (Windows: none)
  public @NotNull FileMode getFileMode() {
    return Platform.isWindows() ? FileMode.REGULAR_FILE : FileMode.EXECUTABLE_FILE;
  }

  public @NotNull BranchSettings getBranchSettings() {
    return branchSettings;
  }
}
