package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Adds the items of a part of the program to the branches tree and finds the branch an item stands for. */
public interface NodeStrategy {
  // the row of the branch (among the hideable branch rows) that the selected item stands for, or null
  @Nullable
  TreeNodeWrapper findTarget(@NotNull ViewHost host, @Nullable TreeItem selected, @NotNull Set<TreeNodeWrapper> virtualBranches,
                             @NotNull Set<TreeNodeWrapper> hideableBranches);

  /**
   * Repository and configuration may be null; the items go into the collector.
   */
  void addNodes(@Nullable Repository2 repository, @Nullable Config configuration, @NotNull NodeCollector collector);
}
