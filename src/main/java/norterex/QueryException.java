package norterex;

import java.io.IOException;

/** A failed query of the GitHub API. */
public class QueryException extends IOException {
  /**
   * An IOException, so callers that catch I/O failures catch these too.
   */
  public QueryException(String message, Throwable cause) {
    super(message, cause);
  }
}
