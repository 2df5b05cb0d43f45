/*
 * Wraps one SettingsStore whose keys are read and written as text. The Git, theme and update
 * settings are built over the same store. Building the object records the install time on first
 * use of the store. setChanged(true) runs the saver that writes the settings files.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application settings of preferences.yml. Keys besides those of the Git, theme and update
 * settings: `migrated`, `installTime` (ms), `update.checkRequested`, `ui.showWelcome`, `ui.showTips`.
 */
public final class AppSettings implements GlobalSettings {
  public static final boolean REPORTING_ENABLED = true;

  private final SettingsStore store;
  private final RepoSet repositories;
  private final Runnable saver;
  private final GitSettings gitSettings;
  private final ThemeSettings themeSettings;
  private final UpdateSettings updateSettings;
  private final JobSettings jobSettings = new JobSettings();

  /**
   * Package-private, so the caller supplies the store, the repository set and the saver that
   * persists changes.
   */
  AppSettings(@NotNull SettingsStore store, @NotNull RepoSet repositories, @NotNull Runnable saver) {
    this.store = store;
    this.repositories = repositories;
    this.saver = saver;
    gitSettings = new GitSettings(store);
    themeSettings = new ThemeSettings(store);
    updateSettings = new UpdateSettings(store);
    // A missing key reads as -1, meaning no install time was stored yet; the current time in ms is
    // then written once, and later starts keep that first value.
    if (store.getLong("installTime", -1) < 0) {
      store.set("installTime", String.valueOf(System.currentTimeMillis()));
    }
  }

  public static int getRepositoryCount(@NotNull AppSettings appSettings) {
    return appSettings.repositories.getAll().size();
  }

  @NotNull
  public GitSettings getGitSettings() {
    return gitSettings;
  }

  @NotNull
  public ThemeSettings getThemeSettings() {
    return themeSettings;
  }

  @NotNull
  public ThemeSettings getAppearance() {
    // Returns the same object as getThemeSettings.
    return themeSettings;
  }

  @NotNull
  public UpdateSettings getUpdateSettings() {
    return updateSettings;
  }

  @NotNull
  public JobSettings getJobSettings() {
    return jobSettings;
  }

  // The repository watchers read their settings (`watch.*` keys) from preferences.yml.
  @NotNull
  public SettingsStore getWatchSettings() {
    return store;
  }

  // Marking the settings as changed writes all changed settings files.
  public void setChanged(boolean changed) {
    // false does nothing here: it neither saves nor marks anything as unchanged.
    if (changed) {
      saver.run();
    }
  }

  // null until the first start with these settings decided it
  @Nullable
  public Boolean getMigrated() {
    final String migrated = store.getString("migrated");
    // Boolean.valueOf ignores case, so " TRUE " reads as true and any other text as false; only an
    // absent key gives null.
    return migrated != null ? Boolean.valueOf(migrated.trim()) : null;
  }

  public void setMigrated(boolean migrated) {
    store.set("migrated", String.valueOf(migrated));
  }

  public boolean isUpdateCheckRequested() {
    return store.getBoolean("update.checkRequested", false);
  }

  public void setShowWelcome(boolean show) {
    store.set("ui.showWelcome", String.valueOf(show));
  }

  public void setShowTips(boolean show) {
    store.set("ui.showTips", String.valueOf(show));
  }

  public long getInstallTime() {
    // The current-time default applies only when the key is absent, which the constructor prevents
    // for a store it has seen.
    return store.getLong("installTime", System.currentTimeMillis());
  }
}
