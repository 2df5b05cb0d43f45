package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * From the selector's commits on, follows only first parents; other commits keep all parents.
 */
class OnlyFirstFilter implements CommitFilter {
  private final Set<IdSource> firstParentLine;

  @SuppressWarnings("unchecked")
  OnlyFirstFilter(OnlyFirstSelector selector, Set roots) {
    // A copy, so the line can grow without changing the selector's set.
    this.firstParentLine = new HashSet<>(selector.commits);
  }

  @Override
  public IdSource[] filterParents(@NotNull LogGraphNode branch, @NotNull IdSource[] parents) {
    // Root commits and commits off the line keep all their parents.
    if (parents.length == 0 || !firstParentLine.contains(branch.commitId())) {
      return parents;
    }
    // Adding the first parent extends the line, so a commit's children must be filtered before it:
    // A on the line with parents B and C gives [B], and B joins the line.
    firstParentLine.add(parents[0]);
    return new IdSource[] {parents[0]};
  }
}
