package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How the working tree's files are listed: the row settings of the views and, from the general
 * settings, whether untracked files are shown (`std.wt.showUntracked`, default on).
 */
final class FileLookup extends RowSettings {
  static final String SHOW_UNTRACKED = "std.wt.showUntracked";
  @NotNull private final SettingsStore fileConfig;

  FileLookup(@NotNull SettingsStore fileConfig, @NotNull SettingsStore config) {
    super(config);
    this.fileConfig = fileConfig;
  }

  /** Whether a path with this status code is listed. */
  boolean isShown(@NotNull String code) {
    // "!!" (ignored) is never listed, "??" (untracked) only while the setting is on, and every
    // other code always.
    return !"!!".equals(code) && (fileConfig.getBoolean(SHOW_UNTRACKED, true) || !"??".equals(code));
  }
}
