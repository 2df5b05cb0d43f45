package norterex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Works on an opened stream; the stream is closed by the caller.
 */
public interface StreamAction<T> {
  /**
   * The action need not close the stream; its owner closes it after apply returns.
   */
  T apply(InputStream stream) throws IOException, GitException;
}
