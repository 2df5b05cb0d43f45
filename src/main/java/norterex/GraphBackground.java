package norterex;

// Values of the `log.graph.background` setting.
public final class GraphBackground {
  public static final String DEFAULT = "alternating";

  /**
   * Constants only; the private constructor keeps it from being instantiated.
   */
  private GraphBackground() {
  }
}
