package norterex;

/**
 * User-visible texts; the key is the English text itself.
 */
public final class Messages {
  private Messages() {
  }

  public static String get(String text) {
    return text;
  }
}
