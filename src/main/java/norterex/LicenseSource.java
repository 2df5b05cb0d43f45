package norterex;

import java.io.IOException;
import java.io.InputStream;

/** Where license content is read from; may be opened more than once. */
public interface LicenseSource {
  /**
   * Each call must return a stream that starts from the beginning of the content.
   */
  InputStream open() throws IOException;
}
