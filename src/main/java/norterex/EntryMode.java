/*
 * Wraps a JGit FileMode, made from a FileMode or from raw mode bits, and compares wrappers by
 * those bits.
 */
package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;

/** The mode of a tree entry: file, executable, symbolic link, submodule or tree. */
public final class EntryMode {
  private final FileMode mode;

  private EntryMode(@NotNull FileMode mode) {
    this.mode = mode;
  }

  public static @NotNull EntryMode of(@NotNull FileMode mode) {
    return new EntryMode(mode);
  }

  public static @NotNull EntryMode of(int bits) {
    return new EntryMode(FileMode.fromBits(bits));
  }

  public @NotNull FileMode toFileMode() {
    return mode;
  }

  @Override
  public boolean equals(Object o) {
    // Equality and hash both use getBits, so two wrappers with equal bits are equal even when
    // their FileMode objects differ.
    return o instanceof EntryMode && ((EntryMode) o).mode.getBits() == mode.getBits();
  }

  @Override
  public int hashCode() {
    return mode.getBits();
  }

  @Override
  public String toString() {
    return mode.toString();
  }
}
