/*
 * Unchecked scan error; a key and detail message reads "key: detail".
 */
package norterex;

public class ScanException extends RuntimeException {
  public ScanException(String key, String detail) {
    super(key + ": " + detail);
  }

  public ScanException(Throwable cause) {
    super(cause);
  }
}
