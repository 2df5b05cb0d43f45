package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Which date of a commit the views show: the committer date when the setting
 * `std.history.showCommitDate` is on, else the author date.
 */
public final class DataFilter {
  @NotNull private final SettingsStore settings;

  public DataFilter(@NotNull SettingsStore settings) {
    this.settings = settings;
  }

  boolean isCommitDate() {
    // The setting is read on each call, so a change applies at once. It is off when unset.
    return settings.getBoolean("std.history.showCommitDate", false);
  }

  @NotNull Date select(@NotNull Date authorDate, @NotNull Date commitDate) {
    return isCommitDate() ? commitDate : authorDate;
  }
}
