package norterex;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**
 * Where the application keeps its files. The settings directory is {@code <settings root>/<version>};
 * the settings root can be set with the system property {@code norterex.settingsRoot}.
 */
public final class AppEnvironment implements LicenseHelper {
  private final Path settingsDir;

  private AppEnvironment(@NotNull Path settingsDir) {
    this.settingsDir = settingsDir;
  }

  @NotNull
  public static Path getDefaultSettingsRoot() {
    final String root = SystemProperties.getString("settingsRoot", null);
    if (root != null) {
      // An explicit root wins over every platform default and is made absolute against the working
      // directory.
      return Paths.get(root).toAbsolutePath();
    }
    final String home = SystemProperties.USER_HOME;
    if (Platform.isWindows()) {
      final String appData = System.getenv("APPDATA");
      // Falls back to the home directory when APPDATA is unset.
      return Paths.get(appData != null ? appData : home, "norterex");
    }
    if (Platform.isMac()) {
      return Paths.get(home, "Library", "Preferences", "NorteRex");
    }
    final String configHome = System.getenv("XDG_CONFIG_HOME");
    // An empty XDG_CONFIG_HOME counts as unset.
    return configHome != null && !configHome.isEmpty() ? Paths.get(configHome, "norterex") : Paths.get(home, ".config", "norterex");
  }

  /** The settings directory of a version is named by its first two parts, e.g. "26.2". */
  @NotNull
  public static AppEnvironment create(@NotNull String version, @NotNull Path settingsRoot) {
    // split takes a regex, hence the escaped dot; e.g. "26.2.1" gives "26.2", while "26" stays
    // "26".
    final String[] parts = version.split("\\.");
    final String name = parts.length >= 2 ? parts[0] + "." + parts[1] : version;
    return new AppEnvironment(settingsRoot.resolve(name));
  }

  @NotNull
  @Override
  public Path getSettingsDir() {
    return settingsDir;
  }

  @NotNull
  public Path getInstallDir() {
    return InstallationInfo.getInstallDir();
  }

  /**
   * The shipped default settings files: the classpath folder /norterex/defaults when it is a
   * directory, else {@code <install dir>/defaults}.
   */
  @NotNull
  public Path getDefaultsDir() {
    final URL url = AppEnvironment.class.getResource("/norterex/defaults");
    // Only a file: URL is a directory on disk; inside a jar the lookup falls back to the install
    // dir.
    if (url != null && "file".equals(url.getProtocol())) {
      try {
        // A URL that is no valid file URI also falls back.
        return new File(url.toURI()).toPath();
      } catch (URISyntaxException | IllegalArgumentException e) {
        // fall through
      }
    }
    return getInstallDir().resolve("defaults");
  }

  /** Other processes drop trigger files here. */
  @NotNull
  public Path getTriggerDir() {
    return settingsDir.resolve("triggers");
  }

  /** Settings of older versions are migrated, unless norterex.settings.migrate is false. */
  public boolean isMigrationAllowed() {
    // True when the property is unset.
    return SystemProperties.getBoolean("settings.migrate", true);
  }
}
