/*
 * Presents another content through TextFilterInputStream. The filtered length is computed on the
 * first request and then cached.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

/**
 * The text-normalized (CRLF to LF) view of another content.
 */
final class StreamContent implements ContentReader {
  private final ContentReader source;
  /**
   * -1 means the length is not yet known. A computed length is never negative, so 0 for empty
   * content is cached as well.
   */
  private long length = -1;

  StreamContent(ContentReader source) {
    this.source = source;
  }

  // the normalized length needs one pass over the content
  @Override
  public long getLength() throws GitException {
    if (length < 0) {
      length = source.read(stream -> {
        long count = 0;
        // The filter stream is closed when counting ends.
        try (InputStream in = new TextFilterInputStream(stream)) {
          final byte[] buffer = new byte[8192];
          for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            count += n;
          }
        }
        return count;
      });
    }
    return length;
  }

  @Override
  public <T> T read(StreamAction<T> action) throws GitException {
    // Each read opens a new filter over the source stream, independent of the cached length.
    return source.read(stream -> action.apply(new TextFilterInputStream(stream)));
  }
}
