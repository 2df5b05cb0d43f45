/*
 * Resolves the launcher's properties file and JVM options file inside the settings directory. It
 * reads the properties into the AppProperties instance that getProperties returns. Call load
 * before reading them. A read error is printed to standard error and leaves the properties
 * unchanged.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The launcher's files in the settings directory: the properties file and the JVM options file. */
public final class LauncherConfig {
  private final Path propertiesPath;
  private final Path configPath;
  private final AppProperties properties = new AppProperties();

  public LauncherConfig(@NotNull AppEnvironment appEnv, @NotNull String propertiesName, @NotNull String vmOptionsName) {
    // Both paths are resolved once here, against the settings directory as it is at construction.
    propertiesPath = appEnv.getSettingsDir().resolve(propertiesName);
    configPath = appEnv.getSettingsDir().resolve(vmOptionsName);
  }

  /** The JVM options file. */
  @NotNull
  public Path getConfigPath() {
    return configPath;
  }

  public void load() {
    try {
      properties.load(propertiesPath);
    } catch (IOException e) {
      System.err.println("Could not read " + PathUtil.toDisplayString(propertiesPath) + ": " + e.getMessage());
    }
  }

  @NotNull
  public AppProperties getProperties() {
    return properties;
  }
}
