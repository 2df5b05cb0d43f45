package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** What changed while a repository was not watched. */
public final class WatchResult {
  private final boolean commitsChanged;
  private final List<NodeStateEntry> changedPaths;

  WatchResult(boolean commitsChanged, @NotNull Collection<NodeStateEntry> changedPaths) {
    this.commitsChanged = commitsChanged;
    // Copied, so later changes to the given collection do not show here.
    this.changedPaths = new ArrayList<>(changedPaths);
  }

  public boolean commitsChanged() {
    return commitsChanged;
  }

  // the changed working tree paths (NodeStateEntry)
  public @NotNull Collection getChangedPaths(boolean workingTree, boolean gitDir) {
    // Returns the stored list itself, not a copy.
    return changedPaths;
  }
}
