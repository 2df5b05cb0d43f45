/*
 * Reads the wrapped stream one byte at a time, dropping each CR that comes right before an LF; the
 * bulk read and skip both go through that single-byte read.
 */
package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns CRLF into LF, as git does when it stores text with core.autocrlf.
 */
final class TextFilterInputStream extends FilterInputStream {
  /**
   * A byte read ahead after a lone CR, returned by the next read; -1 when none.
   */
  private int pending = -1;

  TextFilterInputStream(InputStream in) {
    super(in);
  }

  @Override
  public int read() throws IOException {
    int c;
    if (pending >= 0) {
      c = pending;
      pending = -1;
    } else {
      c = in.read();
    }
    // E.g. CR CR LF gives CR then LF: the second CR is held back and checked again on the next
    // read.
    if (c == '\r') {
      final int next = in.read();
      if (next == '\n') {
        return '\n';
      }
      pending = next;
    }
    return c;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (len == 0) {
      return 0;
    }
    int count = 0;
    while (count < len) {
      final int c = read();
      if (c < 0) {
        break;
      }
      b[off + count++] = (byte) c;
    }
    return count == 0 ? -1 : count;
  }

  @Override
  public long skip(long n) throws IOException {
    long skipped = 0;
    while (skipped < n && read() >= 0) {
      skipped++;
    }
    return skipped;
  }

  @Override
  public boolean markSupported() {
    return false;
  }
}
