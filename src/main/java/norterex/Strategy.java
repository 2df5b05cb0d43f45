package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Merge, bisect or plain: adjusts the commits and nodes of a graph for the repository state.
 */
interface Strategy extends GraphSink {
  void remapCommits(Map commitToBranch);

  @Nullable LicenseResult plan(List branchOrCommit);

  void visitNode(LogGraphNode branch);

  @Override
  default void store(Map commitToBranch) {
    // By default storing the map just remaps the commits through it.
    remapCommits(commitToBranch);
  }
}
