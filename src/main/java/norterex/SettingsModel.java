/*
 * Opens the settings stores for an AppEnvironment and builds typed views from them once, at
 * construction: repository paths, access-token credentials, hosting connections, AppSettings and
 * UsageStatistics. The getters hand out these views or the stores themselves, and the lists are
 * not rebuilt when a store changes later. save writes each store that changed, and createDefaults
 * writes those whose file does not exist yet. AppSettings gets save so it can persist its own
 * changes.
 */
package norterex;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings of the settings directory: preferences.yml (application and Git settings),
 * tools.yml, repositories.yml, repository-grouping.yml, devops.yml, credentials.yml,
 * hosting-providers.yml, notifications.yml and ui-state.yml. Only changed files are written.
 */
public final class SettingsModel {
  private final SettingsStores stores;
  private final java.nio.file.Path settingsDir;
  private final RepoSet repositories;
  private final AppSettings appSettings;
  private final UsageStatistics usageStatistics;
  private final SettingsList<Credential> credentials;
  private final SettingsList<RemoteConnection> connections;

  // Connections without a `url` are dropped from hosting-providers.yml; their `type` goes to `deletedConnections`.
  public SettingsModel(@NotNull Set deletedConnections, @NotNull AppEnvironment appEnv, @Nullable ReviewProduct reviewProduct) {
    stores = new SettingsStores(appEnv);
    settingsDir = appEnv.getSettingsDir();

    final List<java.nio.file.Path> paths = new ArrayList<>();
    // Entries that are not non-empty Strings are skipped, so a blank or nested entry in
    // repositories.yml never becomes a path.
    for (Object path : stores.repositories.getList("repositories")) {
      if (path instanceof String && !((String)path).isEmpty()) {
        paths.add(Paths.get((String)path));
      }
    }
    repositories = new RepoSet(paths, stores.repositories);

    final List<Credential> credentialList = new ArrayList<>();
    for (Object entry : stores.credentials.getList("credentials")) {
      // Only Map entries whose type is accessToken become credentials; other entries are ignored
      // here but stay in the store.
      if (entry instanceof Map && "accessToken".equals(((Map<?, ?>)entry).get("type"))) {
        credentialList.add(new AccessTokenCredential((Map<?, ?>)entry));
      }
    }
    credentials = new SettingsList<>(credentialList);

    final List<RemoteConnection> connectionList = new ArrayList<>();
    final List<Object> validEntries = new ArrayList<>();
    final List<Object> entries = stores.hostingProviders.getList("connections");
    for (Object entry : entries) {
      final Object url = entry instanceof Map ? ((Map<?, ?>)entry).get("url") : null;
      // An entry counts only if it is a Map with a non-empty String url. Any other entry goes into
      // deletedConnections by its type for a Map (a Map without type gives `null`) and by its
      // String form otherwise.
      if (url instanceof String && !((String)url).isEmpty()) {
        connectionList.add(new RemoteConnection((String)url));
        validEntries.add(entry);
      } else {
        //noinspection unchecked
        deletedConnections.add(entry instanceof Map ? String.valueOf(((Map<?, ?>)entry).get("type")) : String.valueOf(entry));
      }
    }
    // The list is replaced only when something was dropped; set marks the store changed, so the
    // next save, such as finishLoading, writes the shorter list to disk.
    if (validEntries.size() < entries.size()) {
      stores.hostingProviders.set("connections", validEntries);
    }
    connections = new SettingsList<>(connectionList);

    // this::save lets AppSettings write every changed store, not just preferences.
    appSettings = new AppSettings(stores.preferences, repositories, this::save);
    usageStatistics = new UsageStatistics(stores.uiState);
  }

  @NotNull
  public java.nio.file.Path getSettingsDir() {
    return settingsDir;
  }

  @NotNull
  public AppSettings getAppSettings() {
    return appSettings;
  }

  @NotNull
  public SettingsStores getStores() {
    return stores;
  }

  @NotNull
  public UsageStatistics getUsageStatistics() {
    return usageStatistics;
  }

  @NotNull
  public SettingsStore getNotificationSettings() {
    return stores.notifications;
  }

  @NotNull
  public SettingsStore getGeneralSettings() {
    return stores.preferences;
  }

  @NotNull
  public SettingsList<Credential> getCredentials() {
    return credentials;
  }

  @NotNull
  public SettingsList<RemoteConnection> getConnections() {
    return connections;
  }

  @NotNull
  public RepoSet getRepositories() {
    return repositories;
  }

  @NotNull
  public SettingsStore getRepositoryGrouping() {
    return stores.repositoryGrouping;
  }

  @NotNull
  public SettingsStore getDevOpsSettings() {
    return stores.devOps;
  }

  // Writes each settings file that does not exist yet (all of them with `overwrite`).
  public void createDefaults(boolean overwrite) {
    for (SettingsStore store : stores.getAll()) {
      // With overwrite, existing files are rewritten too, because save(true) writes even unchanged
      // stores; a store whose file could not be read is still not written.
      if (overwrite || !store.exists()) {
        store.save(true);
      }
    }
  }

  // Writes what changed while loading (e.g. a first install time).
  public void finishLoading() {
    save();
  }

  // Writes the changed settings files.
  public void save() {
    for (SettingsStore store : stores.getAll()) {
      // save(false) skips stores with no change since their last successful write.
      store.save(false);
    }
  }
}
