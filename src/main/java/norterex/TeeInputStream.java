/*
 * Passes reads through to the wrapped stream and writes every byte they return to the copy too.
 */
package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies everything read from the stream to an output stream. */
public final class TeeInputStream extends FilterInputStream {
  private final OutputStream copy;

  public TeeInputStream(InputStream in, OutputStream copy) {
    super(in);
    this.copy = copy;
  }

  @Override
  public int read() throws IOException {
    final int b = super.read();
    // -1 marks the end of the stream and is not copied.
    if (b >= 0) {
      copy.write(b);
    }
    return b;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    final int n = super.read(b, off, len);
    // Only the n bytes actually read are copied; end of stream copies nothing.
    if (n > 0) {
      copy.write(b, off, n);
    }
    return n;
  }
}
