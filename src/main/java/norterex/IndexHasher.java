package norterex;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Identifies an index file by its SHA-1 trailer, which changes with every write.
 */
final class IndexHasher {
  private IndexHasher() {
  }

  // null if the index is missing or unreadable
  static @Nullable IdSource hash(@NotNull Path indexFile) {
    try {
      return Files.isRegularFile(indexFile) ? readTrailer(indexFile) : null;
    } catch (IOException e) {
      // Also null when the file is shorter than 32 bytes, because readTrailer throws then.
      return null;
    }
  }

  /**
   * Loads the entries into loader and returns the hash of the index that was read; null (and no
   * entries) without an index file.
   */
  static @Nullable IdSource read(@NotNull Path indexFile, @NotNull IndexLoader loader, boolean verifyChecksum) throws IOException {
    if (!Files.isRegularFile(indexFile)) {
      return null;
    }
    // The trailer is read before and after parsing; a difference means the file was rewritten
    // meanwhile and the entries may be mixed.
    final IdSource before = readTrailer(indexFile);
    try {
      IndexReader.read(indexFile, loader, verifyChecksum);
    } catch (UncheckedIOException e) {
      // The reader wraps I/O errors unchecked; they are unwrapped so callers see an IOException.
      throw e.getCause();
    }
    final IdSource after = readTrailer(indexFile);
    if (!before.equals(after)) {
      throw new IOException("Index " + indexFile + " changed while reading it");
    }
    return before;
  }

  private static IdSource readTrailer(Path indexFile) throws IOException {
    try (RandomAccessFile file = new RandomAccessFile(indexFile.toFile(), "r")) {
      // 32 bytes is the least that holds the 12-byte header and the 20-byte trailer.
      if (file.length() < 32) {
        throw new IOException("Index " + indexFile + " is too short");
      }
      final byte[] trailer = new byte[20];
      // The last 20 bytes are the SHA-1 of everything before them.
      file.seek(file.length() - 20);
      file.readFully(trailer);
      return ObjectIds.fromBytes(trailer);
    }
  }
}
