package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Progress state of one target's scan, kept by its holder.
 */
public interface ScanState {
  // the ref the current branch is checked against in the graph: the given scan ref when it names a commit there
  static @Nullable RefName resolve(@Nullable RefName scanRef, @NotNull CommitStore graph, @Nullable GitFlowConfig gfConfig) {
    // A null ref, or one the graph has no id for, gives null.
    return scanRef != null && graph.idOfRef(scanRef) != null ? scanRef : null;
  }
}
