package norterex;

import java.util.function.BiFunction;
import java.util.function.BiPredicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A filter of the commit graph (file history, text filter); the graph builder supplies its work.
 */
public abstract class FocusSelection {
  // a selection is its own normal form; null stays null
  public static @Nullable Object normalize(@Nullable FocusSelection selection) {
    return selection;
  }

  // the builder of a filter that needs its own walk, null when the filter works on the plain walk
  public abstract @Nullable AuxBuilder open(@NotNull Repository2 repo);

  /**
   * The filter that a graph built with this selection reports, as FilterInfo keeps it.
   */
  public abstract @NotNull FilterState filterState();

  // the stage that keeps the nodes the filter accepts; copier copies a node, matcher tests one
  abstract @NotNull BuildPipeline pipeline(@NotNull BiFunction<LogGraphNode, Boolean, LogGraphNode> copier,
                                           @NotNull BiPredicate<LogGraphNode, Boolean> matcher, @NotNull NodeSink sink);

  // whether the node's commit matches the filter; allowMissing accepts a commit that can't be read
  public abstract boolean filterNode(@NotNull LogGraphNode node, @NotNull RefMap refs, @NotNull Repository2 repo, boolean allowMissing);
}
