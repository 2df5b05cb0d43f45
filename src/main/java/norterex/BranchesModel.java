package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The source of the branches tree for one model of a repository (RepositoryState of ModelManager):
 * its local branches, remote-tracking branches, tags, stashes, remotes and git-flow configuration.
 */
final class BranchesModel implements Listener2 {
  private final RepositoryState state;
  private final HeadInfo head;
  private final RefsSnapshot refs;
  private final Entry entry;
  private final SettingsStore settings;
  @Nullable private final Trigger flowCategories;

  /** A remote as the branch info of its category. */
  private static final class RemoteBranchInfo implements BranchInfo {
    private final String remote;

    RemoteBranchInfo(@NotNull String remote) {
      this.remote = remote;
    }

    // a remote tracks nothing itself
    @Nullable
    @Override
    public RefName getUpstream() {
      return null;
    }

    @NotNull
    @Override
    public String getRemoteName() {
      return remote;
    }
  }

  /**
   * @param flowCategories the option that switches the git-flow categories (checked: shown), null to always show them
   */
  BranchesModel(@NotNull RepositoryState state, @NotNull SettingsStore settings, @Nullable Trigger flowCategories) {
    this.state = state;
    // Both repo and status are required here; callers check isLoaded first, as
    // BranchesView.rebuild does.
    this.head = Preconditions.checkNotNull(state.getRepo());
    this.refs = Preconditions.checkNotNull(state.getStatus());
    this.entry = new RepoGraphContext(head.getStore());
    this.settings = settings;
    this.flowCategories = flowCategories;
  }

  // whether the model has what the tree is built from
  static boolean isLoaded(@NotNull RepositoryState state) {
    // Tests exactly the two values the constructor requires.
    return state.getRepo() != null && state.getStatus() != null;
  }

  @NotNull
  @Override
  public List<BranchInfo> getBranchInfos() {
    final List<BranchInfo> infos = new ArrayList<>();
    for (Remote remote : entry.getRemotes()) {
      infos.add(new RemoteBranchInfo(remote.getName()));
    }
    return infos;
  }

  @NotNull
  @Override
  public List<DetachedCommitItem> getCommits() {
    final List<DetachedCommitItem> commits = new ArrayList<>();
    final Branch headEntry = refs.getHeadEntry();
    // A detached HEAD means no current branch while the snapshot's head entry is a HeadBranch;
    // only then is the single HEAD row added.
    if (head.getCurrentBranch() == null && headEntry instanceof HeadBranch) {
      final CommitDetails details = headEntry.getDetails();
      // The label shows the first 7 characters of the id, e.g. "HEAD (1a2b3c4, detached)", so the
      // id must have at least 7 characters.
      commits.add(new DetachedCommitItem(details.getId(), "HEAD (" + details.getId().getId().substring(0, 7) + ", detached)", details.getDate()));
    }
    return commits;
  }

  @Nullable
  @Override
  public GitFlowConfig getGitFlowConfig() {
    // Returning null hides the git-flow categories; without an option they are always shown.
    if (flowCategories != null && !flowCategories.isSelected()) {
      return null;
    }
    return head.getGitFlowConfig();
  }

  @NotNull
  @Override
  public List<RefNode> getRefNodes() {
    final List<RefNode> nodes = new ArrayList<>();
    // local branches (the snapshot's pending refs), with their upstream
    for (Object item : refs.getPendingRefs()) {
      // The casts assume each snapshot list holds only the expected type; any other item fails
      // with a ClassCastException.
      final Branch branch = (Branch) item;
      // The HEAD entry is left out here; a detached HEAD appears through getCommits instead.
      if (branch instanceof HeadBranch) {
        continue;
      }
      // Local branches know their upstream; for any other pending branch it is asked of the
      // repository entry.
      final RefName upstream = branch instanceof LocalBranch ? ((LocalBranch) branch).getUpstream() : entry.getTrackingRef(branch.getRef());
      nodes.add(new RefNode(branch.getRef(), upstream, branch.getDetails().getDate()));
    }
    // remote-tracking branches: they track nothing themselves
    for (Object item : refs.getHiddenRefs()) {
      final Branch branch = (Branch) item;
      nodes.add(new RefNode(branch.getRef(), null, branch.getDetails().getDate()));
    }
    // tags
    for (Object item : refs.getStaleRefs()) {
      final TagItem tag = (TagItem) item;
      nodes.add(new RefNode(tag.getRef(), null, tag.getDetails().getDate()));
    }
    return nodes;
  }

  @NotNull
  @Override
  public Entry getRepositoryEntry() {
    return entry;
  }

  // the tree shows every ref the model holds
  @Nullable
  @Override
  public RefFilter getRefFilter() {
    return null;
  }

  @NotNull
  @Override
  public List<StashNode> getStashes() {
    final List<StashNode> stashes = new ArrayList<>();
    for (Object item : refs.getOrphanRefs()) {
      final StashItem stash = (StashItem) item;
      final CommitDetails details = stash.getDetails();
      // The label is the first line of the normalized message; limit 2 stops splitting after the
      // first break, and an empty message gives an empty label.
      stashes.add(new StashNode(stash.getCommit(), StringUtil.normalize(details.getMessage()).split("\n", 2)[0], details.getDate()));
    }
    return stashes;
  }

  @Nullable
  @Override
  public Repository2 getRepository() {
    return head.getStore();
  }

  @Nullable
  @Override
  public Config getConfiguration() {
    return head.getConfig();
  }

  @NotNull
  @Override
  public GroupLookup getGroupLookup() {
    // A new lookup is made on every call; nothing is kept between builds.
    return new GroupLookup(settings);
  }

  // the model loads all tags at once
  @Nullable
  @Override
  public Runnable getTagLoader() {
    return null;
  }

  @NotNull
  RepositoryState getState() {
    return state;
  }
}
