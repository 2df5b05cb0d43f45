package norterex;

/** Text pieces shared by views. */
final class TextConstants {
  /**
   * The single character U+2026, not three dots; TextClipper has its own.
   */
  static final String ELLIPSIS = "\u2026";

  private TextConstants() {
  }
}
