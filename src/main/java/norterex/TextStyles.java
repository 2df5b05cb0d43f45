package norterex;

/** The text styles of the file columns. */
final class TextStyles {
  // the dimmed directory part of a path
  static final TextStyle DIMMED = TextStyle.MUTED;

  /**
   * Only constants; the private constructor bars instances.
   */
  private TextStyles() {
  }
}
