/*
 * Wraps the key of one line from a blob split; its text form is the key's.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** One line of a blob. */
final class BlobLine {
  private final LineKey key;

  BlobLine(@NotNull LineKey key) {
    this.key = key;
  }

  @NotNull
  LineKey getKey() {
    return key;
  }

  @Override
  public String toString() {
    return key.toString();
  }
}
