/*
 * Loads the whole index file into memory and, when asked, checks its SHA-1 trailer before parsing.
 * It then reads the 12-byte header and decodes the entries one after another, calling the visitor
 * once per entry until the visitor returns false or the entries run out. Version 4 path
 * compression builds each name from the previous one, so entries must be decoded strictly in
 * order. Any format error becomes an IOException that read rethrows unchecked, with the file path
 * added to the message.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a Git index file (versions 2, 3 and 4) and reports every entry in file order.
 */
public final class IndexReader {
  public interface Visitor {
    /**
     * blobSha1 is the object id as 40 ASCII hex bytes, times are in milliseconds. Returns false to
     * stop reading.
     */
    boolean visit(byte[] blobSha1, long blobSize, RepoPath entryPath, boolean skipBareCaseInsensitive, Stage stage,
                  boolean assumeValid, boolean skipWorktree, boolean intentToAdd,
                  FileMode mode, long gitCTime, long gitMTime, int devCode, int inoCode);
  }

  private static final int SIGNATURE = 0x44495243; // "DIRC"
  /**
   * Lowercase digit table used by toHex, indexed by a 4-bit nibble value.
   */
  private static final byte[] HEX = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

  private IndexReader() {
  }

  /**
   * A missing index file gives no entries. With verifyChecksum the SHA-1 trailer is checked first.
   */
  public static void read(@NotNull Path indexFile, @NotNull Visitor visitor, boolean verifyChecksum) {
    final byte[] data;
    try {
      // A directory or any other non-regular path also returns without calling the visitor.
      if (!Files.isRegularFile(indexFile)) {
        return;
      }
      data = Files.readAllBytes(indexFile);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    try {
      parse(data, visitor, verifyChecksum);
    } catch (IOException e) {
      // The cause is kept, and the message gains the file path as a prefix so the failing index
      // can be identified.
      throw new UncheckedIOException(new IOException(indexFile + ": " + e.getMessage(), e));
    }
  }

  private static void parse(byte[] data, Visitor visitor, boolean verifyChecksum) throws IOException {
    // 12 header bytes (signature, version, entry count) plus the 20-byte trailer is the smallest
    // layout that can be valid.
    if (data.length < 12 + 20) {
      throw new IOException("index file too short");
    }
    if (verifyChecksum) {
      try {
        final MessageDigest md = MessageDigest.getInstance("SHA-1");
        // The digest covers every byte before the trailer, which is the part the trailer hashes.
        md.update(data, 0, data.length - 20);
        if (!Arrays.equals(md.digest(), Arrays.copyOfRange(data, data.length - 20, data.length))) {
          throw new IOException("index file checksum mismatch");
        }
      } catch (NoSuchAlgorithmException e) {
        // Every Java platform must provide SHA-1, so this branch is not expected to run.
        throw new IllegalStateException(e);
      }
    }
    // The limit stops before the trailer, so an entry that would run into it throws
    // BufferUnderflowException, which is not turned into an IOException.
    final ByteBuffer buf = ByteBuffer.wrap(data, 0, data.length - 20);
    if (buf.getInt() != SIGNATURE) {
      throw new IOException("bad index signature");
    }
    final int version = buf.getInt();
    if (version < 2 || version > 4) {
      throw new IOException("unsupported index version " + version);
    }
    // The count is read as a signed int, so a value with the top bit set is negative and the loop
    // runs zero times.
    final int count = buf.getInt();
    // Starts empty, so the first version 4 entry can only strip 0 bytes.
    byte[] previousName = new byte[0];
    for (int i = 0; i < count; i++) {
      // Entry start offset, used to compute the 8-byte padding in versions 2 and 3.
      final int start = buf.position();
      // Seconds times 1000 plus nanoseconds divided by 1e6 gives milliseconds; for example, 5 s
      // and 2,500,000 ns give 5002.
      final long ctime = (buf.getInt() & 0xffffffffL) * 1000L + (buf.getInt() & 0xffffffffL) / 1_000_000L;
      final long mtime = (buf.getInt() & 0xffffffffL) * 1000L + (buf.getInt() & 0xffffffffL) / 1_000_000L;
      final int dev = buf.getInt();
      final int ino = buf.getInt();
      final int rawMode = buf.getInt();
      // uid and gid are read only to move past them.
      buf.getInt(); // uid
      buf.getInt(); // gid
      final long size = buf.getInt() & 0xffffffffL;
      final byte[] sha1 = new byte[20];
      buf.get(sha1);
      // 0x8000 is assume-valid, 0x4000 means an extended flags word follows, and bits 12–13 hold
      // the stage. The low name-length bits are not used because names are read up to their NUL.
      final int flags = buf.getShort() & 0xffff;
      int extFlags = 0;
      if ((flags & 0x4000) != 0) {
        if (version < 3) {
          throw new IOException("extended flags in index version 2");
        }
        // In the extended word, 0x4000 is skip-worktree and 0x2000 is intent-to-add.
        extFlags = buf.getShort() & 0xffff;
      }

      final byte[] name;
      if (version == 4) {
        // Drops strip bytes from the end of the previous name and appends the suffix. For example,
        // previous "src/a.txt" with strip 5 and suffix "b.txt" gives "src/b.txt".
        final int strip = readOffset(buf);
        final byte[] suffix = readToNul(buf);
        if (strip > previousName.length) {
          throw new IOException("bad path prefix length");
        }
        name = new byte[previousName.length - strip + suffix.length];
        System.arraycopy(previousName, 0, name, 0, previousName.length - strip);
        System.arraycopy(suffix, 0, name, previousName.length - strip, suffix.length);
      } else {
        name = readToNul(buf);
        // entries are NUL-padded to a multiple of 8 bytes
        final int length = buf.position() - start;
        buf.position(start + ((length + 7) & ~7));
      }
      // Updated in every version, but only read by the version 4 branch.
      previousName = name;

      // Malformed UTF-8 sequences are replaced rather than rejected by this String constructor.
      String path = new String(name, StandardCharsets.UTF_8);
      // sparse-index directory entries end with '/'
      if (path.endsWith("/")) {
        path = path.substring(0, path.length() - 1);
      }
      final FileMode mode;
      final Stage stage;
      try {
        mode = FileMode.fromRawMode(rawMode);
        stage = Stage.ofNumber((flags >> 12) & 3);
      } catch (GitException | RuntimeException e) {
        // Failures in mode or stage decoding are reported with the entry's path.
        throw new IOException("bad entry '" + path + "': " + e.getMessage(), e);
      }
      final boolean cont = visitor.visit(toHex(sha1), size, RepoPath.of(path), hasDotGitSegment(path), stage,
        (flags & 0x8000) != 0, (extFlags & 0x4000) != 0, (extFlags & 0x2000) != 0,
        mode, ctime, mtime, dev, ino);
      // A false return ends parsing at once, so later entries and any extensions are never read.
      if (!cont) {
        return;
      }
    }
  }

  // version 4 path prefix length, git's offset varint
  private static int readOffset(ByteBuffer buf) {
    int c = buf.get() & 0xff;
    int value = c & 0x7f;
    // Git's offset encoding adds 1 before each shift, so longer encodings never repeat shorter
    // ones. For example, bytes 0x80 0x00 decode to (0+1)<<7 = 128.
    while ((c & 0x80) != 0) {
      value += 1;
      c = buf.get() & 0xff;
      value = (value << 7) + (c & 0x7f);
    }
    return value;
  }

  private static byte[] readToNul(ByteBuffer buf) {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The terminating NUL is consumed but not returned. If no NUL appears before the limit,
    // BufferUnderflowException is thrown.
    for (byte b = buf.get(); b != 0; b = buf.get()) {
      out.write(b);
    }
    return out.toByteArray();
  }

  private static byte[] toHex(byte[] raw) {
    final byte[] hex = new byte[raw.length * 2];
    for (int i = 0; i < raw.length; i++) {
      // Emits the high nibble first. The mask after the shift removes sign extension, so byte 0xAB
      // gives 10 and 11, which produce "ab".
      hex[2 * i] = HEX[(raw[i] >> 4) & 15];
      hex[2 * i + 1] = HEX[raw[i] & 15];
    }
    return hex;
  }

  // a ".git" segment in any letter case would write into the repository on a case-insensitive file system
  private static boolean hasDotGitSegment(String path) {
    // For example, "sub/.GIT/config" is flagged, while "sub/x.git/config" is not because whole
    // segments are compared.
    for (String segment : path.split("/")) {
      if (segment.toLowerCase(Locale.ROOT).equals(".git")) {
        return true;
      }
    }
    return false;
  }
}
