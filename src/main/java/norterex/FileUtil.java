package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public final class FileUtil {
  private FileUtil() {
  }

  /** The file size, or -1 when it cannot be read. */
  public static long getSize(@NotNull Path file) {
    try {
      return Files.size(file);
    } catch (IOException e) {
      // A missing file also gives -1.
      return -1;
    }
  }

  /** Copies a file, replacing the target and creating its parent directory. */
  public static void copy(@NotNull Path source, @NotNull Path target) throws IOException {
    // toAbsolutePath gives a relative target such as "a.txt" a parent, the working directory, so
    // createDirectories always has one to check.
    final Path parent = target.toAbsolutePath().getParent();
    if (parent != null) {
      Files.createDirectories(parent);
    }
    Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
  }

  /** Whether the directory holds a file at any depth (like Git, empty directories do not count); true when unreadable. */
  public static boolean containsFile(@NotNull Path dir) {
    // Files.walk includes dir itself, so a regular file passed as dir counts as containing a file.
    // The walk does not follow links.
    try (Stream<Path> paths = Files.walk(dir)) {
      // With NOFOLLOW_LINKS a symbolic link counts as a file, even one that points to a directory.
      return paths.anyMatch(path -> !Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS));
    } catch (IOException | UncheckedIOException e) {
      return true;
    }
  }
}
