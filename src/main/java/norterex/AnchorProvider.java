package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A view that can tell which commits it is anchored at (the graph's anchor commits). */
interface AnchorProvider {
  /**
   * A raw List, so its elements come out as Object.
   */
  @NotNull
  List getAnchors();
}
