/*
 * Reads the whole stream into memory and cuts it into LineKeys wherever the separator bytes occur,
 * scanning left to right so matches never overlap. Two adjacent separators yield an empty line
 * between them.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/** Splits a stream into lines at a separator; a trailing separator ends the last line. */
final class LineReader {
  private LineReader() {
  }

  @NotNull
  static LineList read(@NotNull InputStream in, @NotNull byte[] separator) throws IOException {
    final byte[] bytes = in.readAllBytes();
    final LineList lines = new LineList();
    final ByteArrayOutputStream line = new ByteArrayOutputStream();
    int i = 0;
    while (i < bytes.length) {
      if (matches(bytes, i, separator)) {
        lines.add(new LineKey(line.toByteArray()));
        line.reset();
        i += separator.length;
      } else {
        line.write(bytes[i++]);
      }
    }
    // Only leftover bytes form a final line, so "a" plus separator gives one line and empty input
    // gives none.
    if (line.size() > 0) {
      lines.add(new LineKey(line.toByteArray()));
    }
    return lines;
  }

  private static boolean matches(byte[] bytes, int offset, byte[] separator) {
    if (offset + separator.length > bytes.length) {
      return false;
    }
    for (int k = 0; k < separator.length; k++) {
      if (bytes[offset + k] != separator[k]) {
        return false;
      }
    }
    return true;
  }
}
