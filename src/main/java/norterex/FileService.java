package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Opens files with the desktop's programs (ExternalTools). */
public interface FileService {
  /**
   * Returns false when the file could not be opened; FileActions then shows an error and stops.
   */
  boolean open(@NotNull Path file);

  boolean openFileManager(@NotNull Path directory);
}
