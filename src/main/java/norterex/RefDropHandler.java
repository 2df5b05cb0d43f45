package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Moves local branches dropped on a commit row of the log graph to that commit; the checked-out branch moves only
 * with an extended drop on a handler that allows those.
 */
abstract class RefDropHandler {
  @NotNull private final DropTargetView view;
  @NotNull private final RefOperations operations;
  @NotNull private final CommandRunner runner;
  private final boolean extended;

  RefDropHandler(@NotNull DropTargetView view, @NotNull RefOperations operations, @NotNull CommandRunner runner, boolean extended) {
    this.view = view;
    this.operations = operations;
    this.runner = runner;
    this.extended = extended;
  }

  // the refs of the repository whose view is host
  @Nullable
  protected abstract ObjectLookup getTarget(@NotNull ViewHost host);

  public abstract boolean canDrop(@NotNull List sources, @NotNull List objects, @NotNull LogGraphNode target, boolean extendDrop);

  public abstract void drop(@NotNull List sources, @NotNull List targets, @NotNull LogGraphNode target, boolean extendDrop);

  // every dragged ref is a local branch that does not point at the target commit yet
  boolean canDropOn(@NotNull List sources, @NotNull List objects, @NotNull LogGraphNode target, boolean extendDrop, @NotNull Path root,
                    @NotNull RefMap snapshot) {
    final ObjectLookup refs = getTarget(ViewHost.of(root));
    final IdSource commit = target.getCommitId();
    // Refuses when the repository has no refs, the row has no commit, or nothing is dragged.
    if (refs == null || commit == null || sources.isEmpty()) {
      return false;
    }
    final Collection atTarget = snapshot.getRefs(commit);
    for (Object source : sources) {
      // && binds tighter than ||: the checked-out branch is refused unless the drop is extended
      // and this handler allows extended drops. A branch already at the commit is refused too.
      if (!(source instanceof RefName) || !((RefName) source).isLocalBranch() || atTarget.contains(source)
          || source.equals(refs.getCurrent()) && !(extendDrop && extended)) {
        return false;
      }
    }
    return true;
  }

  void dropOn(@NotNull List sources, @NotNull List targets, @NotNull LogGraphNode target, boolean extendDrop, @NotNull Path root,
              @NotNull RefMap snapshot) {
    // Checks again, as drop may come without a prior canDrop.
    if (canDropOn(sources, targets, target, extendDrop, root, snapshot)) {
      // canDropOn just passed, so getTarget gave non-null for this root.
      runner.run(operations.moveBranches(root, sources, getTarget(ViewHost.of(root)).getCurrent(), target.getCommitId()), view, null);
    }
  }
}
