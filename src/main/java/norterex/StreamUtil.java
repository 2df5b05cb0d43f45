/*
 * Static helpers for copying and reading streams, checking whether a directory has entries,
 * deleting a file without errors, and resolving paths.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StreamUtil {
  private StreamUtil() {
  }

  public static void copy(InputStream in, OutputStream out) throws IOException {
    in.transferTo(out);
  }

  public static byte[] readAllBytes(InputStream in) throws IOException {
    return in.readAllBytes();
  }

  public static boolean isEmptyDir(Path dir) throws GitException {
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
      // Only the first entry is requested, so a large directory is not listed in full. Any
      // IOException, including one for a missing directory, becomes a GitException.
      return !stream.iterator().hasNext();
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  public static byte[] readAll(InputStream in) throws IOException {
    return in.readAllBytes();
  }

  public static void deleteQuietly(@NotNull Path path) {
    try {
      // A path that does not exist is no error. Other IOExceptions, such as the one for a
      // non-empty directory, are ignored.
      Files.deleteIfExists(path);
    } catch (IOException ignored) {
      // best effort
    }
  }

  // the real path, or the absolute normalized path if it cannot be resolved
  public static @NotNull Path canonicalPath(@NotNull Path path, @NotNull Logger2 log) {
    try {
      return path.toRealPath();
    } catch (IOException e) {
      // toRealPath needs the path to exist and resolves symbolic links. The fallback does neither,
      // so it can return a path that does not exist.
      log.warn(e.getMessage());
      return path.toAbsolutePath().normalize();
    }
  }

  // path relative to base if path lies below base (or is base), else null
  public static @Nullable Path relativize(@NotNull Path path, @NotNull Path base) {
    final Path p = path.toAbsolutePath().normalize();
    final Path b = base.toAbsolutePath().normalize();
    // startsWith compares whole name elements, not characters, so /a/bc is not below /a/b.
    // Example: path /repo/src/x with base /repo gives src/x, and the base itself gives an empty
    // path.
    return p.startsWith(b) ? b.relativize(p) : null;
  }
}
