/*
 * Opens each of the nine YAML settings files of one settings directory as its own SettingsStore
 * and loads it at once, so every store a caller gets has already been read. getAll hands out all
 * of them in field order, and the getters return single stores.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The settings files of one settings directory.
public final class SettingsStores {
  final SettingsStore preferences;
  final SettingsStore tools;
  final SettingsStore repositories;
  final SettingsStore repositoryGrouping;
  final SettingsStore devOps;
  final SettingsStore credentials;
  final SettingsStore hostingProviders;
  final SettingsStore notifications;
  final SettingsStore uiState;

  /**
   * Each name resolves against the settings directory; for example, "tools.yml" becomes
   * settingsDir/tools.yml. The stores are created and loaded one after another, in field order.
   */
  SettingsStores(@NotNull AppEnvironment appEnv) {
    preferences = create(appEnv, "preferences.yml");
    tools = create(appEnv, "tools.yml");
    repositories = create(appEnv, "repositories.yml");
    repositoryGrouping = create(appEnv, "repository-grouping.yml");
    devOps = create(appEnv, "devops.yml");
    credentials = create(appEnv, "credentials.yml");
    hostingProviders = create(appEnv, "hosting-providers.yml");
    notifications = create(appEnv, "notifications.yml");
    uiState = create(appEnv, "ui-state.yml");
  }

  private static SettingsStore create(AppEnvironment appEnv, String name) {
    final SettingsStore store = new SettingsStore(appEnv.getSettingsDir().resolve(name));
    store.load();
    return store;
  }

  @NotNull
  List<SettingsStore> getAll() {
    // Same order as the fields; Arrays.asList gives a fixed-size list, so callers cannot add or
    // remove stores through it.
    return Arrays.asList(preferences, tools, repositories, repositoryGrouping, devOps, credentials, hostingProviders, notifications, uiState);
  }

  // The store holding the Git settings (preferences.yml).
  @NotNull
  public SettingsStore getUiState() {
    return uiState;
  }

  /**
   * The Git settings share preferences.yml with the general preferences; there is no separate Git
   * file.
   */
  public SettingsStore getGitStore() {
    return preferences;
  }

  // tools.yml: the diff and conflict solver tools.
  @NotNull
  public SettingsStore getToolStore() {
    return tools;
  }
}
