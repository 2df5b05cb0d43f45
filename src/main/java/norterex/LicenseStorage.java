/*
 * Reads one trimmed UTF-8 key string from a fixed file under the directory it was given; nothing
 * in this class writes that file.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The license key file ("license-key") in the license data directory. */
public final class LicenseStorage {
  private final Path directory;

  public LicenseStorage(@NotNull Path directory) {
    this.directory = directory;
  }

  @Nullable
  public String getLicenseKey() {
    // The file is read again on each call, and surrounding whitespace is trimmed. A blank file, a
    // missing file and a read error all give null; only the read error is logged.
    try {
      final String key = new String(Files.readAllBytes(directory.resolve("license-key")), StandardCharsets.UTF_8).trim();
      return key.isEmpty() ? null : key;
    } catch (NoSuchFileException e) {
      return null;
    } catch (IOException e) {
      LogFactory.getLogger("norterex.license").debug("Failed to read license key: " + e.getMessage());
      return null;
    }
  }
}
