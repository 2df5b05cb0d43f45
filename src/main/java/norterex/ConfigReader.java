package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An opened repository session; also reads repository config values.
 */
public class ConfigReader {
  private final GitRepository repository;

  ConfigReader(@NotNull GitRepository repository) {
    this.repository = repository;
  }

  public static boolean getBoolean(@NotNull Repository2 repository, @NotNull String section, @NotNull String name, boolean defaultValue) {
    return repository.getConfig().getBoolean(section, null, name, defaultValue);
  }

  // core.autocrlf "true" or "input" means line endings get converted
  public static boolean getAutoCrlf(@NotNull Repository2 repository) {
    final String value = repository.getConfig().getString("core", null, "autocrlf");
    return value != null && (value.equalsIgnoreCase("input") || value.equalsIgnoreCase("true")
      || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on") || value.equals("1"));
  }

  public @NotNull GitRepository getRepository() {
    return repository;
  }
}
