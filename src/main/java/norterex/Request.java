package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Access to one repository for a refresh or an operation. Only after closing() does close() close
 * the repository.
 */
public final class Request implements AutoCloseable {
  private final HeadInfo target;
  private final @Nullable ConfigReader configReader;
  private final Settings settings;

  // a refresh of the target, with the repository opened again unless configReader is null
  Request(@NotNull HeadInfo target, @Nullable ConfigReader configReader, @NotNull Settings settings) {
    this.target = target;
    this.configReader = configReader;
    this.settings = settings;
  }

  // a refresh of the head with the repository options of settings, for the hosting sources
  public static @NotNull Request forHead(@NotNull HeadInfo head, @NotNull Settings settings) {
    return new Request(head, null, settings);
  }

  // the Git executable and console of an operation's commands; null for a refresh
  private @Nullable GitExecutable git;
  private @Nullable ConsoleSession console;

  // an operation on the opened repository, running its commands with git, output to console
  Request(@NotNull ConfigReader configReader, @NotNull GitExecutable git, @NotNull ConsoleSession console) {
    // The target is built from the opened repository's own path and options, so it describes that
    // repository.
    this(HeadInfo.create(configReader.getPath(), configReader, null, new ObjectCache(), configReader.getOptions(), false),
         configReader, new Settings(configReader.getOptions()));
    this.git = git;
    this.console = console;
  }

  // whether close() closes the opened repository
  private boolean ownsRepository;

  // this request, closing its repository when closed
  @NotNull
  Request closing() {
    // Without this call, close() leaves the repository open for its owner to close.
    ownsRepository = true;
    return this;
  }

  @Override
  public void close() {
    // A refresh request made by forHead has no repository of its own to close.
    if (ownsRepository && configReader != null) {
      configReader.close();
    }
  }

  // the repository's settings the model is read with: a Subversion mirror when git-svn is set up
  @NotNull
  RefSpec getRefs() {
    // Read once here; the returned spec keeps this answer even if the config changes later.
    final boolean svn = !getConfig().getSubsections("svn-remote").isEmpty();
    return () -> svn;
  }

  // the repository's config file, to change and save
  @NotNull
  ConfigEditor editConfig() {
    return getConfigReader().editConfig();
  }

  @NotNull
  GitExecutable getGit() {
    // A refresh request has no executable of its own, so it uses the repository's.
    return git != null ? git : getRepository().getGitExecutable();
  }

  @NotNull
  ConsoleSession getConsole() {
    // When no console was given, each call makes a new session.
    return console != null ? console : new ConsoleSession(null);
  }

  // the opened repository
  @NotNull
  ConfigReader getRepositoryAccess() {
    return getConfigReader();
  }

  // the repository's config, read afresh when its file changed
  @NotNull
  GitConfig getConfig() {
    return getRepository().getConfig();
  }

  @NotNull
  GitConfig getRepositorySettings() {
    return getConfig();
  }

  @NotNull
  RequestContext getContext() {
    return new RequestContext(getConfigReader().getOptions());
  }

  @NotNull
  java.nio.file.Path getWorkingTree() {
    return getConfigReader().getPath();
  }

  @NotNull
  Fetcher getFetcher() {
    return new Fetcher(getGit(), getWorkingTree());
  }

  // joins the fetched history of an SVN clone with its detached HEAD
  @NotNull
  DetachedJoiner getJoiner() {
    return new DetachedJoiner(new RepositoryStore(), getWorkingTree());
  }

  // the opened repository, with its state (merging, rebasing, ...)
  @NotNull
  GitRepository getStatus() {
    return getRepository();
  }

  @NotNull
  GitRefUpdater getRefUpdater() {
    return new GitRefUpdater(getGit(), getWorkingTree());
  }

  @NotNull
  Checkout getCheckout() {
    return new Checkout(getGit(), getWorkingTree());
  }

  @NotNull
  Pusher getPusher() {
    return new Pusher(getGit(), getWorkingTree());
  }

  @NotNull
  BranchCommands getUpstreamConfigurator() {
    // Same kind of commands object as the branch deleter.
    return getBranchDeleter();
  }

  @NotNull
  Merger getMerger() {
    return new Merger(getGit(), getWorkingTree(), getConsole());
  }

  @NotNull
  BranchCommands getBranchDeleter() {
    return new BranchCommands(getGit(), getWorkingTree());
  }

  // the git-flow commands of GitFlowOperations
  @NotNull RequestHandler getChangeChecker() {
    // Each getter below returns a new handler over this request, so they are interchangeable.
    return new RequestHandler(this);
  }

  @NotNull RequestHandler getBranchCommand() {
    return getChangeChecker();
  }

  @NotNull RequestHandler getMergeCommand() {
    return getChangeChecker();
  }

  @NotNull RequestHandler getRevisionCommand() {
    return getChangeChecker();
  }

  @NotNull RequestHandler getCommitCommand() {
    return getChangeChecker();
  }

  @NotNull RequestHandler getFinishCommand() {
    return getChangeChecker();
  }

  @NotNull RequestHandler getStartCommand() {
    return getChangeChecker();
  }

  @NotNull RequestHandler getCreateBranchCommand() {
    return getChangeChecker();
  }

  @NotNull RequestHandler getMergeIntoCommand() {
    return getChangeChecker();
  }

  boolean hasConfigReader() {
    return configReader != null;
  }

  @NotNull
  ConfigReader getConfigReader() {
    // Passes only for requests with an opened repository; forHead requests have none.
    return Preconditions.checkNotNull(configReader);
  }

  @NotNull
  Settings getSettings() {
    return settings;
  }

  @NotNull
  HeadInfo getTarget() {
    return target;
  }

  @NotNull
  GitRepository getRepository() {
    return getConfigReader().getRepository();
  }

  // a bare repository or a missing work tree directory has no working tree
  @NotNull
  WorkingTreeCheck getWorkingTreeCheck() {
    return (required, option) -> {
      // Checked on each call, so a work tree removed later counts as absent.
      final boolean present = !getRepository().repo.isBare() && java.nio.file.Files.isDirectory(getConfigReader().getWorkTree());
      if (!present && required) {
        // Throws only when required; otherwise absence gives false.
        throw new GitException("no working tree: " + target.getPath());
      }
      return present;
    };
  }

  // marked as SVN in the settings or set up by git-svn (svn-remote sections)
  static boolean isSvnRepository(@NotNull GitDirLocator repository, @NotNull RefSpec repoSettings) {
    // Either source is enough; the settings flag is checked first.
    return repoSettings.isSvnRepository() || !repository.getLocalConfig().getSubsections("svn-remote").isEmpty();
  }
}
