package norterex;

/**
 * The link from a commit to its first parent.
 */
public class GraphRef {
  private final IdSource from;
  private final IdSource to;

  /**
   * Both ids are kept as given; neither is checked for null.
   */
  public GraphRef(IdSource from, IdSource to) {
    this.from = from;
    this.to = to;
  }

  public IdSource getFrom() {
    return from;
  }

  public IdSource getTo() {
    return to;
  }
}
