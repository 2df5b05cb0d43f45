/*
 * Holds an immutable view of one repository: its path, located repo paths, head info, loaded graph
 * snapshot with the session behind it, working tree counts, status, stash, remote listing and
 * display choices. Each change goes through a static factory that copies the current instance,
 * swaps in the given values and gives the result a child VersionStamp, so every derived state
 * records which state it came from. Most factories treat a null argument as keeping the current
 * value.
 */
package norterex;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryState implements RepositoryModel {
  /**
   * Starts with nothing loaded: no repo paths, head info, snapshot, session, counts, status, stash
   * or remotes, the listed defaults for the display fields, and a root version stamp.
   */
  public static RepositoryState create(@NotNull Path path) {
    return new RepositoryState(path, null, null, null, null, null, new LayoutStore(), null, null, null,
                               IntegrationStatus.NOT_APPLICABLE, RefDecorations.NONE, StatusResult.EMPTY, VersionStamp.create());
  }

  /**
   * Records newly located repo paths and clears head info, snapshot and working tree counts, while
   * keeping the session, options, status, stash, remotes and display choices.
   */
  public static RepositoryState withRepoPaths(@NotNull RepositoryState state, @NotNull RepoSnapshot repoPaths) {
    return new RepositoryState(state.path, repoPaths, null, null, state.session, null,
                               state.options,
                               state.status, state.staging, state.remotes, state.filter, state.sortOrder, state.viewMode, state.version.createChild());
  }

  /**
   * Null arguments keep the current value, except repo, which is stored as passed, so a null repo
   * clears any head info; for example, passing only a new status leaves snapshot and session as
   * they were.
   */
  public static RepositoryState with(@NotNull RepositoryState state, @Nullable HeadInfo repo, @Nullable Counts workingTree,
                                     @Nullable GraphResult snapshot, @Nullable RepoSession session,
                                     @Nullable RefsSnapshot status, @Nullable StashModel staging, @Nullable BranchListing remotes,
                                     @Nullable RefDecorations sortOrder,
                                     @Nullable StatusResult viewMode) {
    // snapshot and session are only ever replaced together
    Preconditions.check((snapshot == null) == (session == null));
    RepoSnapshot repoPaths = state.repoPaths;
    // A non-null head info needs repo paths already recorded, as by withRepoPaths, and must report
    // the same path; without repo paths this throws RepoStateException naming the current state.
    if (repo != null) {
      if (repoPaths == null) {
        throw new RepoStateException("repoPaths.2", "model=" + state);
      }
      Preconditions.check(Objects.equals(repo.getPath(), repoPaths.getPath()));
    }
    // Path, repo paths, options and filter are never changed here.
    return new RepositoryState(state.path, repoPaths, repo, snapshot != null ? snapshot : state.snapshot,
                               session != null ? session : state.session, workingTree != null ? workingTree : state.workingTree,
                               state.options,
                               status != null ? status : state.status, staging != null ? staging : state.staging, remotes != null ? remotes : state.remotes, state.filter,
                               sortOrder != null ? sortOrder : state.sortOrder, viewMode != null ? viewMode : state.viewMode, state.version.createChild());
  }

  /**
   * Swaps only snapshot and status, each when non-null; the session is kept, so the
   * snapshot-and-session check in with does not apply here.
   */
  public static RepositoryState withSnapshot(@NotNull RepositoryState state, @Nullable GraphResult snapshot, @Nullable RefsSnapshot status) {
    return new RepositoryState(state.path, state.repoPaths, state.repo, snapshot != null ? snapshot : state.snapshot, state.session, state.workingTree, state.options, status != null ? status : state.status,
                               state.staging, state.remotes, state.filter, state.sortOrder, state.viewMode, state.version.createChild());
  }

  /**
   * A null filter keeps the current one.
   */
  public static RepositoryState withFilter(@NotNull RepositoryState state, @Nullable IntegrationStatus filter) {
    return new RepositoryState(state.path, state.repoPaths, state.repo, state.snapshot, state.session, state.workingTree, state.options, state.status, state.staging, state.remotes,
                               filter != null ? filter : state.filter, state.sortOrder, state.viewMode, state.version.createChild());
  }

  /**
   * Unlike withFilter, the argument is required and always replaces the old value.
   */
  public static RepositoryState withSortOrder(@NotNull RepositoryState state, @NotNull RefDecorations sortOrder) {
    return new RepositoryState(state.path, state.repoPaths, state.repo, state.snapshot, state.session, state.workingTree, state.options, state.status, state.staging, state.remotes,
                               state.filter, sortOrder, state.viewMode, state.version.createChild());
  }

  public static RepositoryState withViewMode(@NotNull RepositoryState state, @NotNull StatusResult viewMode) {
    return new RepositoryState(state.path, state.repoPaths, state.repo, state.snapshot, state.session, state.workingTree, state.options, state.status, state.staging, state.remotes,
                               state.filter, state.sortOrder, viewMode, state.version.createChild());
  }

  /**
   * Returns the target object itself when it has no node yet and already resolves, in this state,
   * to the given commit; any other case goes to RevealTarget.withNode. With no session,
   * selectionFor yields null, so a non-null commit never matches and withNode is used.
   */
  public static RevealTarget withSelection(@NotNull RevealTarget target, @Nullable CommitRef commit, boolean force,
                                           @NotNull RepositoryState state) {
    if (commit != null && target.getNode() == null && Objects.equals(state.selectionFor(target), commit)) {
      return target;
    }
    return RevealTarget.withNode(target, commit, force);
  }

  private RepositoryState(@NotNull Path path, @Nullable RepoSnapshot repoPaths, @Nullable HeadInfo repo, @Nullable GraphResult snapshot,
                          @Nullable RepoSession session, @Nullable Counts workingTree, @NotNull LayoutStore options, @Nullable RefsSnapshot status,
                          @Nullable StashModel staging, @Nullable BranchListing remotes, @NotNull IntegrationStatus filter,
                          @NotNull RefDecorations sortOrder,
                          @NotNull StatusResult viewMode, @NotNull VersionStamp version) {
    this.path = path;
    this.repoPaths = repoPaths;
    this.repo = repo;
    this.snapshot = snapshot;
    this.session = session;
    this.workingTree = workingTree;
    this.options = options;
    this.status = status;
    this.staging = staging;
    this.remotes = remotes;
    this.filter = filter;
    this.sortOrder = sortOrder;
    this.viewMode = viewMode;
    this.version = version;
  }

  @Override
  public String toString() {
    // HEAD is read from the session's ref info, not the snapshot, and prints as <null> when there
    // is no session or no head id.
    IdSource headId = session != null ? session.refInfo.getHeadId() : null;
    return path + ObjectNames.describe(this) + "(version=" + version + ";HEAD=" + (headId != null ? CommitIds.shortenId(headId) : "<null>") + ")";
  }

  @NotNull
  private final Path path;

  public @NotNull Path getPath() { return path; }

  @Nullable
  private final RepoSnapshot repoPaths;

  public @Nullable RepoSnapshot getRepoPaths() { return repoPaths; }

  @Nullable
  private final HeadInfo repo;

  public @Nullable HeadInfo getRepo() { return repo; }

  @Nullable
  private final GraphResult snapshot;

  @Nullable
  public ObjectLookup getSnapshotInfo() {
    return snapshot != null ? snapshot.getLookup() : null;
  }

  @Nullable
  private final Counts workingTree;

  public @Nullable Counts getWorkingTree() { return workingTree; }

  @Nullable
  private final RefsSnapshot status;

  public @Nullable RefsSnapshot getStatus() { return status; }

  /**
   * The ref store belongs to the session and may be carried over from earlier sessions, so states
   * share it rather than each holding a copy.
   */
  @Nullable
  public Repository getBranchInfo() {
    return session != null ? session.refStore : null;
  }

  @Nullable
  private final StashModel staging;

  public @Nullable StashModel getStaging() { return staging; }

  @Override
  public @Nullable StashModel getStashModel() { return staging; }

  @Nullable
  private final BranchListing remotes;

  public @Nullable BranchListing getRemotes() { return remotes; }

  @NotNull
  private final IntegrationStatus filter;

  @NotNull
  public IntegrationStatus getFilter() {
    return filter;
  }

  @NotNull
  private final RefDecorations sortOrder;

  @NotNull
  public RefDecorations getSortOrder() {
    return sortOrder;
  }

  @NotNull
  private final StatusResult viewMode;

  @NotNull
  public StatusResult getViewMode() {
    return viewMode;
  }

  @Nullable
  private final RepoSession session;

  /**
   * Taken from the loaded snapshot, so it is null until a snapshot is set and can differ from the
   * session-based HEAD shown by toString.
   */
  @Nullable
  public IdSource getHeadRef() {
    return snapshot != null ? snapshot.getHeadId() : null;
  }

  @Nullable
  public CommitRef selectionFor(@NotNull RevealTarget target) {
    // Resolution needs a session; without one the result is null whatever the target.
    return session != null ? target.resolveNode(session) : null;
  }

  // the scope the loaded graphs were built for
  @Nullable
  public RevealScope getLoadState() {
    return snapshot != null ? snapshot.getScope() : null;
  }

  /**
   * Returns the same scope as getLoadState.
   */
  @Nullable
  public RevealScope getFocus() {
    return snapshot != null ? snapshot.getScope() : null;
  }

  @NotNull
  private final LayoutStore options;

  @Nullable
  GraphResult getSnapshot() {
    return snapshot;
  }

  @Nullable
  RepoSession getSession() {
    return session;
  }

  @NotNull
  LayoutStore getOptions() {
    return options;
  }

  /**
   * Each factory call gives the new state a child of this stamp, so the stamps trace the chain of
   * updates; toString prints it.
   */
  @NotNull
  private final VersionStamp version;
}
