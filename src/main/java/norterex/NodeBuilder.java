/*
 * Wraps a LogGraphBuilder set up once by create and runs it on each build call over a fresh
 * CommitStore, turning its failures into cancellation or IllegalStateException. The builder and
 * graph context are shared by every build of an instance, while DEFAULT carries neither.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the commit graph of a model update: a LogGraphBuilder over the session's graph context,
 * reading commits from the session's commit store.
 */
public final class NodeBuilder {
  // graph defaults: nodes start collapsed
  public static final NodeBuilder DEFAULT = new NodeBuilder(null, null);

  /**
   * Null only in DEFAULT; build fails at checkNotNull when it is null, so only instances from
   * create can build.
   */
  private final @Nullable LogGraphBuilder builder;
  private final @Nullable GraphContext context;

  private NodeBuilder(@Nullable LogGraphBuilder builder, @Nullable GraphContext context) {
    this.builder = builder;
    this.context = context;
  }

  public boolean isExpandAll() {
    return false;
  }

  public static @NotNull NodeBuilder create(@NotNull GraphSubset roots, @NotNull CommitWalker walker, @Nullable FocusSelection filter,
                                            @NotNull GraphContext context, @NotNull NodeCacheState nodeCacheStore, @NotNull Repository2 repo,
                                            @NotNull SourceMode sourceMode, boolean reorderHead, @NotNull GraphState graph,
                                            @NotNull Resolver resolver, @NotNull Repository refStore, @NotNull CommitSelector ancestors,
                                            @NotNull Defaults defaults, @Nullable Boolean cacheFiltered) {
    // Starts each builder with an empty ref map in a new GraphCache, a new CommitNet, no progress
    // reporting and a callback with no overrides.
    final LogGraphBuilder builder = LogGraphBuilder.create(roots, new GraphCache(RefMap.create(), null), filter, context,
      nodeCacheStore, repo, new CommitNet(), reorderHead, ProgressSink.NONE, new ResultCallback() {
      }, refStore, ancestors, defaults, cacheFiltered);
    return new NodeBuilder(builder, context);
  }

  // the graph of the commits reader's repository has from the roots on, up to limit
  public @NotNull CommitGraph build(@NotNull HeadInfo view, @NotNull RepoPath path, @Nullable Limit limit, @Nullable Integer maxCommits,
                                    @Nullable SubtreeSpec subtreeSpec, @NotNull Repository reader, @Nullable GitFlowConfig gitFlow,
                                    @Nullable NewLogEvent event, @NotNull GraphState state, @NotNull NewLogListener listener,
                                    @NotNull Mapper mapper, @NotNull GraphProcessor processor, @NotNull Defaults defaults,
                                    @NotNull CancelFlag cancel) {
    try {
      // Commits are read from the reader's traversal repository, with the same graph context the
      // builder got in create.
      final CommitStore commits = new CommitStore(reader.getTraversalOptions().getRepository(), context);
      // Adapts the view's getPath to the ViewHost the builder expects.
      final ViewHost host = view::getPath;
      return (CommitGraph) Preconditions.checkNotNull(builder).build(host, path, limit, maxCommits, subtreeSpec, commits, gitFlow, event,
        state, listener, mapper, processor, defaults, cancel);
    } catch (CommandCancelledException e) {
      // A cancelled git command surfaces as a cancelled refresh, so callers need only handle the
      // latter.
      throw new RefreshCancelledException();
    } catch (GitException | GraphException e) {
      // Git and graph failures become unchecked, keeping the cause and its message.
      throw new IllegalStateException("Can't build the commit graph: " + e.getMessage(), e);
    }
  }
}
