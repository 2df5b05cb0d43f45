/*
 * Copies a source file over a target by way of a temp file in the target's directory, so the
 * target is swapped in whole rather than written in place. IO failures surface as
 * UncheckedException.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.jetbrains.annotations.NotNull;

public final class YamlFiles {
  private YamlFiles() {
  }

  /** Replaces {@code target} by a copy of {@code source}, written to a temp file and moved in place. */
  public static void replace(@NotNull Path source, @NotNull Path target) {
    try {
      replaceFile(source, target);
    } catch (IOException e) {
      throw new UncheckedException(e);
    }
  }

  private static void replaceFile(Path source, Path target) throws IOException {
    final Path dir = target.toAbsolutePath().getParent();
    Files.createDirectories(dir);
    // The temp file sits beside the target so the move stays on one file system and can be atomic;
    // where an atomic move is refused, a plain replacing move is tried.
    final Path temp = Files.createTempFile(dir, target.getFileName().toString(), ".tmp");
    try {
      Files.copy(source, temp, StandardCopyOption.REPLACE_EXISTING);
      try {
        Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
      } catch (IOException e) {
        Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
      }
    } finally {
      Files.deleteIfExists(temp);
    }
  }
}
