/*
 * A fixed set of status codes. Each wraps a one-letter string, which toString returns, and an
 * ordinal taken from a shared counter in declaration order.
 */
package norterex;

public final class FileStatusCode {
  public static final FileStatusCode NEW = new FileStatusCode("N");
  public static final FileStatusCode TYPE_CHANGED = new FileStatusCode("m");
  public static final FileStatusCode MODIFIED = new FileStatusCode("M");
  public static final FileStatusCode RENAME_PARTIAL = new FileStatusCode("r");
  public static final FileStatusCode ADDED = new FileStatusCode("A");
  public static final FileStatusCode COPIED = new FileStatusCode("C");
  public static final FileStatusCode RENAMED = new FileStatusCode("R");
  public static final FileStatusCode DELETED = new FileStatusCode("D");
  /**
   * This has no initializer, so it is not reset after the constants above count it up. NEW gets
   * ordinal 0 and DELETED gets ordinal 7.
   */
  private static int nextOrdinal;
  private final String code;
  private final int ordinal;

  private FileStatusCode(String code) {
    this.code = code;
    this.ordinal = nextOrdinal++;
  }

  @Override
  public String toString() {
    return this.code;
  }

  public int getOrdinal() {
    return this.ordinal;
  }
}
