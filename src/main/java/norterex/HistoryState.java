package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The options of the history graph, kept in the UI settings: whether it shows only the current
 * branch (with HEAD) instead of all local and main branches.
 */
final class HistoryState {
  static final String CURRENT_BRANCH_ONLY = "std.history.currentBranchOnly";
  @NotNull private final SettingsStore config;

  HistoryState(@NotNull SettingsStore config) {
    this.config = config;
  }

  /**
   * Off until set: a missing key reads as false, so the graph shows all local and main branches.
   */
  boolean isCurrentBranchOnly() {
    return config.getBoolean(CURRENT_BRANCH_ONLY, false);
  }

  void setCurrentBranchOnly(boolean value) {
    config.putBoolean(CURRENT_BRANCH_ONLY, value);
  }
}
