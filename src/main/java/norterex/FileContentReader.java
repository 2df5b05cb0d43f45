/*
 * Gives a working tree file's length and content straight from disk; each read opens a new stream
 * that is closed once the action returns.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads a working tree file as it is on disk.
 */
class FileContentReader implements ContentReader {
  private final Path file;

  FileContentReader(Path file) {
    this.file = file;
  }

  @Override
  public long getLength() throws IOException {
    return Files.size(file);
  }

  @Override
  public <T> T read(StreamAction<T> action) throws GitException {
    try (InputStream in = Files.newInputStream(file)) {
      return action.apply(in);
    } catch (IOException e) {
      // Failures opening, reading or closing the stream surface as GitException.
      throw new GitException(e);
    }
  }
}
