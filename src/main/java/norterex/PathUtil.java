package norterex;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PathUtil {
  private PathUtil() {
  }

  /** The path of path relative to ancestor ("" for the same), null when path is not below ancestor. */
  @Nullable
  public static String getRelativePath(@NotNull Path ancestor, @NotNull Path path) {
    // Both are made absolute and normalized, so "x/../y" compares as "y". startsWith works by
    // segments, so /r2 is not below /r.
    final Path a = ancestor.toAbsolutePath().normalize();
    final Path p = path.toAbsolutePath().normalize();
    return p.startsWith(a) ? a.relativize(p).toString().replace('\\', '/') : null;
  }

  /** Parses a path, or gives null when the text is not a valid path on this system. */
  @Nullable
  public static Path parsePath(@NotNull String text) {
    // Empty text is refused here, although Paths.get("") would give the empty path.
    if (text.isEmpty() || text.indexOf('\0') >= 0) {
      return null;
    }
    try {
      return Paths.get(text);
    } catch (InvalidPathException e) {
      return null;
    }
  }

  /**
   * An absolute other replaces base instead of going below it.
   */
  @NotNull
  public static Path resolve(@NotNull Path base, @NotNull String other) {
    return base.resolve(other);
  }

  @NotNull
  public static Path resolve(@NotNull String base, @NotNull String other) {
    return Paths.get(base).resolve(other);
  }

  @NotNull
  public static Path resolve(@NotNull Path base, @NotNull RepoPath other) {
    // RepoPath text uses '/', which the Windows path parser also accepts.
    return base.resolve(other.asString());
  }

  /** The normalized path with the platform separator. */
  @NotNull
  public static String toDisplayString(@NotNull Path path) {
    return path.normalize().toString();
  }

  /** The path with forward slashes. */
  @NotNull
  public static String toPathString(@NotNull Path path) {
    // Always uses the default file system's separator, whatever file system path belongs to.
    final String separator = FileSystems.getDefault().getSeparator();
    return path.toString().replace(separator, "/");
  }

  /**
   * True also when the directory already exists. Any IOException, e.g. a regular file in the way,
   * gives false.
   */
  public static boolean createDirectories(@NotNull Path dir) {
    try {
      Files.createDirectories(dir);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /** Deletes a file or empty directory; gives whether it is gone. */
  public static boolean delete(@NotNull Path path) {
    // A non-empty directory throws DirectoryNotEmptyException and gives false. A path that never
    // existed gives true.
    try {
      Files.deleteIfExists(path);
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
