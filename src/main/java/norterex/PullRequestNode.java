package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A pull request as the node cache sees it: open state, people, base and head. */
public interface PullRequestNode extends GitHubNode, OrderedNode {
  boolean isOpen();

  /**
   * The author may be null. The assignee and reviewer sets are never null but may be empty.
   */
  @Nullable
  Reviewer getAuthor();

  @NotNull
  Set<Reviewer> getAssignees();

  @NotNull
  Set<Reviewer> getReviewers();

  ThreadAnchor getBase();

  ThreadAnchor getHead();
}
