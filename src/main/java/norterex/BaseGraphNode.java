package norterex;

/**
 * A graph row for a commit id in a graph context.
 */
public abstract class BaseGraphNode {
  private final IdSource id;
  private final GraphContext context;

  /**
   * Stores the id and context as given; subclasses supply the title and info.
   */
  protected BaseGraphNode(IdSource id, GraphContext context) {
    this.id = id;
    this.context = context;
  }

  public IdSource getId() {
    return id;
  }

  public abstract String getTitle();

  public abstract CommitInfo getInfo();
}
