/*
 * An immutable value for one directory of the working-tree model: its paths, owning repository
 * store, status, the two tri-state summaries, a changed flag and errors, all fixed at
 * construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A directory node of the working-tree model with the flags folded up from its changes and children. */
public final class Node implements WalkerNode {
  /**
   * The root entry: all four paths are RepoPath.ROOT, it has no repository store, default status,
   * both tri-states unset, not changed and no errors.
   */
  public static final Node ROOT = new Node(RepoPath.ROOT, RepoPath.ROOT, RepoPath.ROOT, RepoPath.ROOT, null, Status.DEFAULT,
                                           TriState.UNSET, TriState.UNSET, false, Errors.NONE);

  private final RepoPath key;
  private final RepoPath path;
  private final RepoPath parent;
  private final RepoPath source;
  /**
   * Nullable; ROOT has none.
   */
  private final @Nullable RepoStore repoStore;
  private final Status status;
  private final TriState stateA;
  private final TriState stateB;
  private final boolean changed;
  private final Errors errors;

  // stateA: working-tree changes below, stateB: files known to the index below
  public Node(@NotNull RepoPath key, @NotNull RepoPath path, @NotNull RepoPath parent, @NotNull RepoPath source,
              @Nullable RepoStore repoStore, @NotNull Status status, @NotNull TriState stateA, @NotNull TriState stateB, boolean changed,
              @NotNull Errors errors) {
    // Stores the arguments as given, without checking or copying them.
    this.key = key;
    this.path = path;
    this.parent = parent;
    this.source = source;
    this.repoStore = repoStore;
    this.status = status;
    this.stateA = stateA;
    this.stateB = stateB;
    this.changed = changed;
    this.errors = errors;
  }

  public @NotNull RepoPath getKey() {
    return key;
  }

  public @NotNull RepoPath getPath() {
    return path;
  }

  public @NotNull RepoPath getParent() {
    return parent;
  }

  public @NotNull RepoPath getSource() {
    return source;
  }

  public @Nullable RepoStore getRepoStore() {
    return repoStore;
  }

  public @NotNull Status getStatus() {
    return status;
  }

  public @NotNull TriState getStateA() {
    return stateA;
  }

  public @NotNull TriState getStateB() {
    return stateB;
  }

  public boolean isChanged() {
    return changed;
  }

  public @NotNull Errors getErrors() {
    return errors;
  }

  /**
   * True only for Status.MARKED; every other status, including the DEFAULT that ROOT has, counts
   * as unmarked.
   */
  @Override
  public boolean isMarked() {
    return status == Status.MARKED;
  }
}
