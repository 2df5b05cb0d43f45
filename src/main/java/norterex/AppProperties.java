package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.ObsoletePropertyNotification;

/** The application properties file (e.g. norterex.properties) with defaults for missing keys. */
public final class AppProperties {
  private final Properties defaults = new Properties();
  /**
   * getProperty falls back to defaults; values loaded from the file shadow them.
   */
  private final Properties values = new Properties(defaults);
  /**
   * Insertion order keeps the warnings in removal order; a key removed twice is reported once.
   */
  private final Set<String> removedKeys = new LinkedHashSet<>();

  /** Reads the file; a missing file gives empty properties. */
  public void load(@NotNull Path file) throws IOException {
    if (!Files.isRegularFile(file)) {
      return;
    }
    try (InputStream in = Files.newInputStream(file)) {
      values.load(in);
    }
  }

  public void setDefault(@NotNull String key, @NotNull Object value) {
    // Enums are stored by name(), so a toString override doesn't change the stored text.
    defaults.setProperty(key, value instanceof Enum ? ((Enum<?>)value).name() : value.toString());
  }

  public void setDefaultValue(@NotNull String key, @NotNull String value) {
    defaults.setProperty(key, value);
  }

  /** Drops a key that is no longer supported; a key present in the file is reported later. */
  public void remove(@NotNull String key) {
    // Only the file's value goes; a default for the key stays, and a key absent from the file is
    // not reported.
    if (values.remove(key) != null) {
      removedKeys.add(key);
    }
  }

  public void reportObsoleteProperties(@NotNull NotificationCenter center) {
    for (String key : removedKeys) {
      new ObsoletePropertyNotification(
        "obsolete-property-" + key, null, "Property '" + key + "' is not supported anymore.",
        Severity.WARNING, null, true, center
      ).publish();
    }
  }
}
