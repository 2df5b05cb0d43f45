package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charset used to decode the output of Git commands.
 */
public interface CharsetProvider {
  /**
   * UTF-8, for callers without a charset of their own.
   */
  CharsetProvider DEFAULT = () -> StandardCharsets.UTF_8;

  Charset getCharset();
}
