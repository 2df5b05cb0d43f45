package norterex;

/** A node of the commit graph, at its level (position in the walk). */
interface GraphNode {
  int level();
}
