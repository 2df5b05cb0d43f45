package norterex;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/** The content of one line (without its line break), compared byte by byte. */
final class LineKey {
  private final byte[] bytes;
  private final int hash;

  LineKey(@NotNull byte[] bytes) {
    this.bytes = bytes;
    // The hash is computed once; the array is kept, not copied, so it must not change afterwards.
    this.hash = Arrays.hashCode(bytes);
  }

  @Override
  public boolean equals(Object o) {
    // Comparing the cached hashes first skips the byte comparison for most unequal lines.
    return o instanceof LineKey && ((LineKey)o).hash == hash && Arrays.equals(((LineKey)o).bytes, bytes);
  }

  @Override
  public int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    // Decoded as UTF-8 only for display; equality ignores any encoding.
    return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
  }
}
