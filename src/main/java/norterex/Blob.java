/*
 * Holds the bytes of one file version and splits them into lines on demand. LineReader reads them
 * with a single line-feed byte as the separator, and each resulting key is wrapped in a BlobLine.
 * Nothing is cached, so each call to lines splits again.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The content of a file at one version, split into lines at "\n". */
final class Blob {
  private static final byte[] LF = {10};
  private final byte[] content;

  Blob(@NotNull byte[] content) {
    this.content = content;
  }

  boolean isEmpty() {
    return content.length == 0;
  }

  @NotNull
  List<BlobLine> lines() {
    try {
      final LineList keys = LineReader.read(new ByteArrayInputStream(content), LF);
      final List<BlobLine> lines = new ArrayList<>(keys.size());
      for (LineKey key : keys) {
        lines.add(new BlobLine(key));
      }
      return lines;
    } catch (IOException e) {
      // Reading from the in-memory stream still declares IOException, so it is rethrown unchecked
      // and lines needs no throws clause.
      throw new UncheckedIOException(e);
    }
  }
}
