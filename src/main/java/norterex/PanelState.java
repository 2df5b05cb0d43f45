package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a refs panel (history or refs) has selected: the detached HEAD, branches, other refs and pull requests. */
public class PanelState {
  @Nullable
  private final HeadBranch head;
  private final List<LocalBranch> locals;
  private final List<LocalBranchItem> remotes;
  private final List<? extends BranchNodeBase> others;
  private final List<PullRequest> pullRequests;

  public PanelState(@Nullable HeadBranch head, @NotNull List<LocalBranch> locals, @NotNull List<LocalBranchItem> remotes,
                    @NotNull List<? extends BranchNodeBase> others, @NotNull List<PullRequest> pullRequests) {
    this.head = head;
    // Copies, so later changes to the caller's lists don't alter this state; List.copyOf also
    // throws on null elements.
    this.locals = List.copyOf(locals);
    this.remotes = List.copyOf(remotes);
    this.others = List.copyOf(others);
    this.pullRequests = List.copyOf(pullRequests);
  }

  // the selected branch when exactly one ref (and no pull request) is selected
  @Nullable
  public Branch getBranch() {
    final BranchNodeBase node = getBranchNode();
    // Also null when the single selected ref is not a Branch.
    return node instanceof Branch ? (Branch)node : null;
  }

  // the selected ref when exactly one ref (and no pull request) is selected
  @Nullable
  public BranchNodeBase getBranchNode() {
    final List<BranchNodeBase> all = new ArrayList<>();
    if (head != null) {
      all.add(head);
    }
    all.addAll(locals);
    all.addAll(remotes);
    all.addAll(others);
    // Null when no ref is selected, when several are, or when any pull request is selected; HEAD
    // plus one local branch also gives null.
    return all.size() == 1 && pullRequests.isEmpty() ? all.get(0) : null;
  }
}
