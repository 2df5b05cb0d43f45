package norterex;

/**
 * The text of a log filter.
 */
public class FilterState {
  /**
   * Kept as given, null included. The class has no equals, so two states compare by identity.
   */
  private final String text;

  public FilterState(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
