package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a repository's head was read from (its scope): path, status, ref statistics, and what HEAD
 * points to.
 */
public abstract class HeadInfo {
  private final Scope scope;

  protected HeadInfo(@NotNull Scope scope) {
    this.scope = scope;
  }

  // a scope without config reader: only path and status are known
  static @NotNull Scope openScope(@NotNull Path path, @NotNull RepositoryOptions options, @Nullable RepoStatus status) {
    // Without config reader the getters that test it return null, and getRepo() fails its
    // precondition.
    return new Scope(path, false, options, null, null, status != null ? status : RepoStatus.UNKNOWN, null, null);
  }

  // reads the refs of the open repository once and makes the head info for it
  static @NotNull HeadInfo build(@NotNull Path path, boolean nested, @NotNull ConfigReader configReader, @Nullable IndexState index,
                                 @NotNull Settings settings, @Nullable Path location, @NotNull Function<Scope, HeadInfo> factory,
                                 boolean includeSymbolic) {
    // Refs are counted once here, not on each getRefStats call.
    final RefCounts refCounts = ObjectLookup.lookup(configReader.getRepository(), includeSymbolic);
    // A reader that isn't enabled still yields head info, marked PARTIAL.
    final RepoStatus status = configReader.isEnabled() ? RepoStatus.OK : RepoStatus.PARTIAL;
    // The factory picks the HeadInfo subclass for the scope.
    return factory.apply(new Scope(path, nested, settings.getOptions(), configReader, index, status, new RefStats(refCounts), location));
  }

  public @NotNull Path getPath() {
    return scope.path;
  }

  public @NotNull RepositoryOptions getOptions() {
    return scope.options;
  }

  // where the repository was registered from, if known
  public @Nullable Path getSettings() {
    return scope.location;
  }

  public @NotNull RepoStatus getStatus() {
    return scope.status;
  }

  public @NotNull RepoStatus getHeadCommit() {
    return scope.status;
  }

  // ref statistics of the read; an unread scope has no refs
  public @NotNull RefStats getRefStats() {
    // Each call on an unread scope gives a new empty statistic.
    return scope.refStats != null ? scope.refStats : new RefStats(new RefCounts(false, 0L));
  }

  // no repository filter is configured: all checks apply
  public @Nullable RepositoryFilter getFilter() {
    return null;
  }

  public @NotNull String getDescription() {
    return "repository " + scope.path;
  }

  // null for a detached HEAD or a scope read without config reader
  public @Nullable RefName getCurrentBranch() {
    if (scope.configReader == null) {
      return null;
    }
    try {
      // JGit's getFullBranch gives the full ref HEAD points to, or the commit id when detached;
      // only refs/heads/ names count as a branch.
      final String head = scope.configReader.getRepository().repo.getFullBranch();
      return head != null && head.startsWith(org.eclipse.jgit.lib.Constants.R_HEADS) ? RefName.of(head) : null;
    } catch (IOException e) {
      return null;
    }
  }

  public @Nullable GitFlowConfig getGitFlowConfig() {
    return getStartCommit();
  }

  // the head info of a repository window's model, read through its open locator
  static @NotNull HeadInfo create(@NotNull Path path, @NotNull GitDirLocator locator, @Nullable IndexState index,
                                  @NotNull ObjectCache directories, @NotNull RepositoryOptions options, boolean includeSymbolic) {
    // The locator must be a ConfigReader; any other kind fails with ClassCastException.
    final ConfigReader configReader = (ConfigReader) locator;
    final RefCounts refCounts = ObjectLookup.lookup(configReader.getRepository(), includeSymbolic);
    // Here a readable scope is READY where build gives OK; both give PARTIAL when the reader isn't
    // enabled.
    final RepoStatus status = configReader.isEnabled() ? RepoStatus.READY : RepoStatus.PARTIAL;
    return new HeadInfo(new Scope(path, false, options, configReader, index, status, new RefStats(refCounts), null)) {
    };
  }

  // a repository connected to Subversion (git-svn remotes)
  public boolean isSvn() {
    return ConfigReader.isPresent(scope.configReader);
  }

  public @NotNull GitRepository getRepo() {
    // Throws for a scope opened without config reader.
    return Preconditions.checkNotNull(scope.configReader).getRepository();
  }

  public @NotNull GraphContext getGraphContext() {
    return ModelLoader.createModel(getRepo(), this::isSvn);
  }

  public @NotNull Repository2 getStore() {
    return getRepo();
  }

  // the git-flow configuration the graph categorizes branches with, null if none
  public @Nullable GitFlowConfig getStartCommit() {
    return scope.configReader != null ? GitFlowConfig.fromRepository(scope.configReader, this::isSvn) : null;
  }

  // the repository's config (repository file over user and system), null without a repository
  public @Nullable Config getConfig() {
    return scope.configReader != null ? new Config(getRepo().repo.getConfig()) : null;
  }

  // where the repository lives on its host, from the URL of "origin" (else the first remote); null without one
  public @Nullable RepoLocation getLocation() {
    final Config config = getConfig();
    if (config == null) {
      return null;
    }
    String url = config.getString("remote", "origin", "url");
    // Without an origin remote, the first remote the config lists is used; RepoLocation.of gets
    // null when there is none.
    if (url == null && !config.getSubsections("remote").isEmpty()) {
      url = config.getString("remote", config.getSubsections("remote").iterator().next(), "url");
    }
    return RepoLocation.of(url);
  }

  // the state of the work tree's HEAD (NONE, MERGING, COMMITTED)
  public @NotNull StatusKind getState() {
    return getStatusKind();
  }

  // the config the repository's settings (issue tracker, sign-off) are read from
  public @Nullable Config getConfigScope() {
    return getConfig();
  }

  // the work tree: the repository's root
  public @NotNull Path getWorkTree() {
    return getPath();
  }

  // remotes and local branches
  public @NotNull Entry getEntry() {
    return getGraphContext().getEntry();
  }

  // reads the commits of the repository's branches
  public @NotNull LogContext getLogContext() {
    return new LogContext(getRepo());
  }

  // the short name of the current branch, null when detached or unread
  public @Nullable String getBranchName() {
    final RefName branch = getCurrentBranch();
    return branch != null ? branch.getShortName() : null;
  }

  // HEAD's ref with the comment settings of the repository's config
  public @NotNull RefInfo getRef() {
    return RefInfo.of(this);
  }

  public @NotNull Path getRootPath() {
    return getPath();
  }

  // the .git directory, null without a repository
  public @Nullable Path getGitDir() {
    // Null for an openScope scope instead of failing in getRepo().
    return scope.configReader != null ? getRepo().getDirectory() : null;
  }

  public @NotNull GitRepository getRepository() {
    return getRepo();
  }

  // the commit of HEAD, null on an unborn branch
  public @Nullable IdSource getHead() {
    return getHeadId();
  }

  // the refs of the repository, read now
  public @NotNull RefStore getRefs() {
    return getRepo().getRefStore();
  }

  public @NotNull RepositoryOptions getEnvironment() {
    return getOptions();
  }

  public @NotNull RefStore getRefStore() {
    return getRepo().getRefStore();
  }

  public @NotNull RefStore getObjects() {
    return getRefStore();
  }

  public @NotNull GraphContext getGraph() {
    return getGraphContext();
  }

  // null when the repository config can't be read
  public @Nullable RepositoryProperties getProperties() {
    try {
      // A RefreshException reading the properties yields null instead of propagating.
      return RepositoryProperties.load(getPath(), getOptions());
    } catch (RefreshException e) {
      return null;
    }
  }

  // the commit HEAD points to, null when unborn or read without config reader
  public @Nullable IdSource getHeadId() {
    return scope.configReader != null ? getRepo().getHeadId() : null;
  }

  // NONE when nothing is committed yet, MERGING during a merge, rebase, cherry-pick or revert, else COMMITTED
  public @NotNull StatusKind getStatusKind() {
    // An unborn HEAD is NONE whatever state the repository is in.
    if (getHeadId() == null) {
      return StatusKind.NONE;
    }
    final org.eclipse.jgit.lib.RepositoryState state = getRepo().repo.getRepositoryState();
    // SAFE and BARE count as COMMITTED; every other JGit state (merging, rebasing, cherry-picking,
    // reverting and so on) as MERGING.
    return state == org.eclipse.jgit.lib.RepositoryState.SAFE || state == org.eclipse.jgit.lib.RepositoryState.BARE
      ? StatusKind.COMMITTED : StatusKind.MERGING;
  }

  // whether the head is on a branch
  public boolean hasBranchInfo() {
    return getCurrentBranch() != null;
  }

  // the head's branch and its upstream (branch.<name>.remote and .merge of the config)
  public @NotNull BranchInfo getBranchInfo() {
    // Fails at once on a detached or unread HEAD, not later when the upstream is asked for.
    final RefName branch = Preconditions.checkNotNull(getCurrentBranch());
    return () -> {
      // The config is read each time the returned object is asked, so it follows later config
      // changes.
      final org.eclipse.jgit.lib.BranchConfig config = new org.eclipse.jgit.lib.BranchConfig(getRepo().repo.getConfig(), branch.getName());
      final String remote = config.getRemote();
      final String merge = config.getMerge();
      // Only upstream branches count: remote origin with merge refs/heads/main gives origin's
      // main; another ref or a missing key gives null.
      return remote != null && merge != null && merge.startsWith("refs/heads/") ? RefName.ofRemote(remote, merge.substring("refs/heads/".length())) : null;
    };
  }
}
