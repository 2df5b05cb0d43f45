/*
 * Supplies license text from a file; each open() returns a new stream that the caller must close,
 * and IOException passes through.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class FileLicenseSource implements LicenseSource {
  private final Path file;

  public FileLicenseSource(@NotNull Path file) {
    this.file = file;
  }

  @Override
  public InputStream open() throws IOException {
    return Files.newInputStream(file);
  }
}
