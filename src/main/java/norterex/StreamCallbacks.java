/*
 * Helpers for stream actions: giving an action a buffered stream, and reading a whole stream.
 */
package norterex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public final class StreamCallbacks {
  private StreamCallbacks() {
  }

  /** Gives the action a buffered stream. */
  @NotNull
  public static <T> StreamAction<T> wrap(@NotNull StreamAction<T> action) {
    // A stream that is already a BufferedInputStream is passed on unchanged, so buffers are not
    // stacked.
    return stream -> action.apply(stream instanceof BufferedInputStream ? stream : new BufferedInputStream(stream));
  }

  @NotNull
  public static byte[] readFully(@NotNull InputStream stream) {
    try {
      return stream.readAllBytes();
    } catch (IOException e) {
      // The IOException is wrapped so this method can be called where checked exceptions are not
      // allowed, such as in lambdas.
      throw new UncheckedException(e);
    }
  }
}
