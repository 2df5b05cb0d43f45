package norterex;

import java.io.IOException;

/** A query that has more results than the page limit allows. */
public class TooManyResultsException extends IOException {
  public TooManyResultsException() {
    // The message is fixed. Because this extends IOException, handlers of I/O errors also catch
    // it.
    super("Too many results");
  }
}
