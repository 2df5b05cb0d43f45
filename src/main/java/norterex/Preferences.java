package norterex;

import org.jetbrains.annotations.NotNull;

/** The program's settings as the repository window's views read them. */
public final class Preferences {
  @NotNull private final SettingsModel settings;
  private RowSettings tableConfig;

  public Preferences(@NotNull SettingsModel settings) {
    this.settings = settings;
  }

  /** Opens the repository for an operation with the Git executable of the settings; closing the request closes it. */
  @NotNull Request createClientEnvironment(@NotNull ViewHost repository) {
    // When no Git executable is configured, the bare name "git" is used.
    final java.nio.file.Path git = new GitSettings(getGlobalSettings()).getGitExecutable();
    final ConfigReader reader = new RepositoryOpener(git != null ? git : java.nio.file.Paths.get("git")).open(repository.getRootPath(), OpenMode.DEFAULT);
    return new Request(reader, reader.getRepository().getGitExecutable(), new ConsoleSession(null)).closing();
  }

  /** The general settings (preferences.yml). */
  @NotNull SettingsStore getGlobalSettings() {
    return settings.getGeneralSettings();
  }

  /** How the rows of the tables look (settings of ui-state.yml). */
  @NotNull RowSettings getTableConfig() {
    // Made on the first call and kept, so later calls return the same RowSettings.
    if (tableConfig == null) {
      tableConfig = new RowSettings(settings.getStores().uiState);
    }
    return tableConfig;
  }

  /** The settings of the user interface (ui-state.yml). */
  @NotNull SettingsStore getViewSettings() {
    // The same uiState store that getTableConfig reads.
    return settings.getStores().uiState;
  }
}
