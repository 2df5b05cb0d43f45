package norterex;

import org.jetbrains.annotations.Nullable;

/** Told about a double click (or Enter) on a commit of the graph, with the ref label hit, if any. */
interface DoubleClickListener {
  /**
   * All three may be null. Ref is null for Enter and for a click that hits no label.
   */
  void notifyDoubleClick(@Nullable IdSource commit, @Nullable RefHit ref, @Nullable GraphNode node);
}
