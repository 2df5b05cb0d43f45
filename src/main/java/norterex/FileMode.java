/*
 * Maps Git mode bit patterns and JGit FileMode constants onto a six-value enum in both directions.
 * Each constant keeps its mode bits, which toString prints in octal. Raw modes with an unknown
 * type throw, while unknown JGit constants are logged and fall back to a regular file.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public enum FileMode {
  /**
   * Printed by toString as "100644"; EXECUTABLE_FILE below is 73 higher and prints as "100755".
   */
  REGULAR_FILE(33188),

  EXECUTABLE_FILE(33261),

  TREE(16384),

  GITLINK(57344),

  SYMLINK(40960),

  MISSING(0);

  private static final Logger2 LOG = LogFactory.getLogger("norterex.core.filemode");

  // 61440 (0xF000) masks the object type, 73 (0x49) the executable bits.
  @NotNull
  public static FileMode fromRawMode(int mode) {
    // For example, 33261 & 61440 gives 32768, a file type, and 33261 & 73 gives 73, which is
    // nonzero, so the result is EXECUTABLE_FILE. For 33188 the executable test gives 0, so the
    // result is REGULAR_FILE.
    int type = mode & 61440;
    if (type == 32768) {
      // Any one of the three executable bits is enough.
      if ((mode & 73) != 0) {
        return EXECUTABLE_FILE;
      } else {
        return REGULAR_FILE;
      }
    } else if (type == 16384) {
      return TREE;
    } else if (type == 57344) {
      return GITLINK;
    } else if (type == 40960) {
      return SYMLINK;
    } else {
      // Type bits of 0 land here too, so this method never returns MISSING.
      throw new UncheckedException(String.valueOf(mode));
    }
  }

  @NotNull
  public static FileMode fromFileMode(@NotNull org.eclipse.jgit.lib.FileMode fileMode) {
    // Compares by identity, so a JGit instance that is not one of its shared constants reaches the
    // fallback even when its bits match.
    if (fileMode == org.eclipse.jgit.lib.FileMode.REGULAR_FILE) {
      return REGULAR_FILE;
    } else if (fileMode == org.eclipse.jgit.lib.FileMode.EXECUTABLE_FILE) {
      return EXECUTABLE_FILE;
    } else if (fileMode == org.eclipse.jgit.lib.FileMode.TREE) {
      return TREE;
    } else if (fileMode == org.eclipse.jgit.lib.FileMode.GITLINK) {
      return GITLINK;
    } else if (fileMode == org.eclipse.jgit.lib.FileMode.SYMLINK) {
      return SYMLINK;
    } else if (fileMode == org.eclipse.jgit.lib.FileMode.MISSING) {
      return MISSING;
    } else {
      // Unknown modes are logged and treated as a plain file rather than failing.
      int bits = fileMode.getBits();
      LOG.error("Invalid file-mode bits '" + bits + "' encountered.");
      return REGULAR_FILE;
    }
  }

  @NotNull
  public static org.eclipse.jgit.lib.FileMode toFileMode(@NotNull FileMode fileMode) {
    if (fileMode == REGULAR_FILE) {
      return org.eclipse.jgit.lib.FileMode.REGULAR_FILE;
    } else if (fileMode == EXECUTABLE_FILE) {
      return org.eclipse.jgit.lib.FileMode.EXECUTABLE_FILE;
    } else if (fileMode == TREE) {
      return org.eclipse.jgit.lib.FileMode.TREE;
    } else if (fileMode == GITLINK) {
      return org.eclipse.jgit.lib.FileMode.GITLINK;
    } else if (fileMode == SYMLINK) {
      return org.eclipse.jgit.lib.FileMode.SYMLINK;
    } else if (fileMode == MISSING) {
      return org.eclipse.jgit.lib.FileMode.MISSING;
    } else {
      throw new UncheckedException();
    }
  }

  /**
   * Symlinks, gitlinks, trees and MISSING all count as not files.
   */
  public static boolean isFile(FileMode fileMode) {
    return fileMode == REGULAR_FILE || fileMode == EXECUTABLE_FILE;
  }

  private final int bits;

  FileMode(int bits) {
    this.bits = bits;
  }

  @Override
  public String toString() {
    return Integer.toOctalString(bits);
  }

  public int getBits() {
    return bits;
  }
}
