package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a graph build starts from: the stashes to show and the commits to leave out. */
public class GraphState {
  private final @Nullable StashSet stashes;

  /**
   * A stash state has no root and no anchors.
   */
  GraphState(@Nullable StashSet stashes) {
    this.stashes = stashes;
    this.rootId = null;
    this.anchors = Collections.emptyList();
  }

  // the state of a shown graph: the commit it is rooted at and the commits it is anchored at
  public static final GraphState EMPTY = new GraphState(null, Collections.emptyList());

  private final @Nullable IdSource rootId;
  private final @NotNull java.util.List<IdSource> anchors;

  /**
   * A shown-graph state has no stashes. List.copyOf makes an unmodifiable copy, so later changes
   * to the caller's list do not show, and it throws on a null list or null element.
   */
  GraphState(@Nullable IdSource rootId, @NotNull java.util.List<IdSource> anchors) {
    this.stashes = null;
    this.rootId = rootId;
    this.anchors = java.util.List.copyOf(anchors);
  }

  public @Nullable IdSource getRootId() {
    return rootId;
  }

  public @NotNull java.util.List<IdSource> getAnchors() {
    return anchors;
  }

  public @Nullable StashSet stashes() {
    return stashes;
  }

  public @NotNull Set<CommitId> excludedIds() {
    // Always empty: this state never leaves a commit out.
    return Collections.emptySet();
  }

  // the node state a new graph starts with: none
  public @Nullable Object nodeState() {
    return null;
  }
}
