package norterex;

import java.util.function.BiFunction;
import java.util.function.BiPredicate;

import org.jetbrains.annotations.NotNull;

/** The history of one file or directory: the graph builder walks the path and keeps every commit it finds. */
final class PathFocus extends FocusSelection {
  final @NotNull RepoPath path;

  PathFocus(@NotNull RepoPath path) {
    this.path = path;
  }

  public AuxBuilder open(@NotNull Repository2 repo) {
    return null;
  }

  public @NotNull FilterState filterState() {
    return new FilterState(path.toString());
  }

  /**
   * Nodes reach the sink through a DirectBuffer, with neither copier nor matcher applied.
   */
  @NotNull BuildPipeline pipeline(@NotNull BiFunction<LogGraphNode, Boolean, LogGraphNode> copier, @NotNull BiPredicate<LogGraphNode, Boolean> matcher, @NotNull NodeSink sink) {
    return new DirectBuffer(sink);
  }

  /**
   * Keeps every node, matching the walk that keeps every commit touching the path.
   */
  public boolean filterNode(@NotNull LogGraphNode node, @NotNull RefMap refs, @NotNull Repository2 repo, boolean allowMissing) {
    return true;
  }
}
