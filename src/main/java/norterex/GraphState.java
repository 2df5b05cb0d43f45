package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a graph build starts from: the stashes to show and the commits to leave out. */
public class GraphState {
  private final @Nullable StashSet stashes;

  GraphState(@Nullable StashSet stashes) {
    this.stashes = stashes;
  }

  public @Nullable StashSet stashes() {
    return stashes;
  }

  public @NotNull Set<CommitId> excludedIds() {
    return Collections.emptySet();
  }

  // the node state a new graph starts with: none
  public @Nullable Object nodeState() {
    return null;
  }
}
