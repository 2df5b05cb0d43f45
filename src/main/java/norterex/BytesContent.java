/*
 * Serves an in-memory byte array as content; each read gets a fresh stream, and an IOException is
 * wrapped as a GitException.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;

final class BytesContent implements ContentReader {
  private final byte[] bytes;

  BytesContent(byte[] bytes) {
    this.bytes = bytes;
  }

  @Override
  public long getLength() {
    return bytes.length;
  }

  @Override
  public <T> T read(StreamAction<T> action) throws GitException {
    try {
      return action.apply(new ByteArrayInputStream(bytes));
    } catch (IOException e) {
      throw new GitException(e);
    }
  }
}
