/*
 * Tallies the changes reported during a walk into three counters: changes under a nested node that
 * has no repository store of its own, untracked changes that carry no status, and all the rest.
 * onNode must come before the onChange calls for that node, because it sets the flag they read.
 * propagate only logs the tallies at debug level and changes no state.
 */
package norterex;

import java.util.function.BiFunction;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Counts the changes of a filtered walk over the working-tree model (changes inside nested
 * repositories apart) and reports them for the root after the walk.
 */
public final class Propagator implements Visitor {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.local.refresh");

  private final BiFunction<Change, ModificationStatus, Change> deriver;
  private final Predicate<Node> nested;
  private boolean inNested;
  private int changes;
  private int nestedChanges;
  private int untracked;

  public Propagator(@NotNull BiFunction<Change, ModificationStatus, Change> deriver, @NotNull Predicate<Node> nested) {
    this.deriver = deriver;
    this.nested = nested;
  }

  @Override
  public void onNode(@NotNull RepoPath path, @Nullable WalkerNode node) {
    // A node that is not a Node clears the flag, so its changes count outside nested repositories.
    inNested = node instanceof Node && nested.test((Node) node) && ((Node) node).getRepoStore() == null;
  }

  @Override
  public void onChange(@NotNull WalkerChange walkerChange) {
    final Change change = (Change) walkerChange;
    if (inNested) {
      nestedChanges++;
    } else if (deriver.apply(change, change.getStatus()).getRef() == EntryStatus.UNTRACKED && change.getStatus() == null) {
      untracked++;
    } else {
      changes++;
    }
  }

  public void propagate(@NotNull RepoPath root, @NotNull Walker walker, @NotNull RefreshOptions options, @NotNull Repository2 repo,
                        @NotNull GitStatusScanner scanner, @NotNull RefreshProblemListener listener, @Nullable Object unused,
                        @NotNull NodeStateMap startNodes) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(repo.getPath() + " " + root + ": " + changes + " changes, " + (options.isCountUntracked() ? untracked + " untracked, " : "")
                    + nestedChanges + " in nested repositories (scanned " + startNodes + ")");
    }
  }
}
