package norterex;

/** Display settings of a view state. */
public final class ViewSettings {
  /**
   * The only instance; the private constructor allows no other.
   */
  public static final ViewSettings DEFAULT = new ViewSettings();

  private ViewSettings() {
  }
}
