package norterex;

/**
 * One commit of the commit graph with its parents.
 */
public interface GraphEdge {
  IdSource getId();

  // the commit this edge leads to
  default IdSource getTarget() {
    // Unless overridden, the target is the edge's own commit.
    return getId();
  }
}
