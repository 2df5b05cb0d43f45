package norterex;

import java.io.IOException;

/**
 * Content that can be opened as a stream, possibly more than once, with a known length.
 */
public interface ContentReader {
  /**
   * Computing the length may need file or git access, hence both exceptions.
   */
  long getLength() throws IOException, GitException;

  <T> T read(StreamAction<T> action) throws GitException;
}
