/*
 * Builds and refreshes the graph-related state of an opened repository. open takes the ref store
 * and node cache settings from a previous session when one is given, otherwise creates new ones,
 * gets an object store and resolver for the source's token, assembles the session and refreshes it
 * once before returning it. refresh resolves the scope's focus to a commit and updates the ref
 * store with it, then applies the stat info gathered by that update to the settings.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Graph-related state of an opened repository; the ref store and settings are carried over from a previous session.
 */
class RepoSession {
  public static RepoSession open(@NotNull HeadInfo repo, @Nullable RevealScope scope, @NotNull Repository2 source, @NotNull ObjectCache cache,
                                 @Nullable RepoSession previous) throws GitException {
    // Carried-over store and settings are the same objects as in the previous session, so both
    // sessions share them.
    Repository refStore = previous != null ? previous.refStore : new Repository();
    NodeCacheState settings = previous != null ? previous.settings : NodeCacheState.create();
    RepoToken token = source.getToken();
    ObjectStore objectStore = Services.get().objectStore(token);
    Resolver resolver = Services.get().resolver(token);
    GraphState graph = refStore.graphFor(objectStore, SettingsFactory.of(source));
    GraphContext graphContext = repo.getGraphContext();
    RefUpdater updater = RefUpdater.create(StashSet.create(source, Node.ROOT, SourceMode.DEFAULT), repo.getStore(), source, cache);
    CommitWalker walker = CommitWalker.create(graphContext, null, false, false);
    RepoSession session = new RepoSession(repo, walker, graphContext, SourceMode.DEFAULT, resolver, updater, graph, settings, refStore);
    // Runs only after construction because resolving the focus and updating the store both read
    // fields of the session itself.
    refresh(scope, source, session);
    return session;
  }

  @NotNull
  public final Repository refStore;

  public static void refresh(@Nullable RevealScope scope, @NotNull Repository2 source, @NotNull RepoSession session) {
    RepositorySupplier supplier = () -> source;
    StatInfoState info = new StatInfoState();
    RevealTarget target = scope != null ? scope.getFocus() : null;
    CommitRef commit = target != null ? target.resolveNode(session) : null;
    IdSource commitId = commit != null ? commit.getCommit() : null;
    // The commit set is empty when there is no scope, no focus, no resolved commit or no commit
    // id.
    session.refStore.update(session.refInfo, commitId != null ? Collections.singleton(commitId) : Collections.emptySet(),
                            false, session.graph, supplier, session.resolver, info, UpdateFlags.DEFAULT, Defaults.DEFAULT);
    // Must follow the update above, which is what fills info.
    session.settings.apply(source, info.getInfo());
  }

  @NotNull
  public final HeadInfo repo;

  @NotNull
  public final CommitWalker walker;

  @NotNull
  public final GraphContext refInfo;

  @NotNull
  public final SourceMode sourceMode;

  @NotNull
  public final Resolver resolver;

  @NotNull
  public final RefUpdater updater;

  @NotNull
  public final GraphState graph;

  @NotNull
  public final NodeCacheState settings;

  /**
   * Only open builds sessions, and it sets every field here.
   */
  private RepoSession(@NotNull HeadInfo repo, @NotNull CommitWalker walker, @NotNull GraphContext refInfo, @NotNull SourceMode sourceMode,
                      @NotNull Resolver resolver, @NotNull RefUpdater updater, @NotNull GraphState graph, @NotNull NodeCacheState settings,
                      @NotNull Repository refStore) {
    this.repo = repo;
    this.walker = walker;
    this.refInfo = refInfo;
    this.sourceMode = sourceMode;
    this.resolver = resolver;
    this.updater = updater;
    this.graph = graph;
    this.settings = settings;
    this.refStore = refStore;
  }
}
