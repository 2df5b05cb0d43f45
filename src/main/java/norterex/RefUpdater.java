/*
 * Holds the stash set of a session and the repository it was read from, and exposes that
 * repository's refs as an ObjectLookup. The lookup passes ref names, resolution, id finding and
 * the current ref to the repository's ref store. It answers commit lookups by asking the
 * repository itself for the commit. create keeps only the stashes and the source, and its store
 * and cache arguments are not stored.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The graph state of a session: its stashes, and the commits of the repository it was read from. */
public final class RefUpdater extends GraphState {
  private final StashSet stashes;
  private final Repository2 source;

  private RefUpdater(@NotNull StashSet stashes, @NotNull Repository2 source) {
    super(stashes);
    this.stashes = stashes;
    this.source = source;
  }

  public static @NotNull RefUpdater create(@NotNull StashSet stashes, @NotNull Repository2 store, @NotNull Repository2 source,
                                           @NotNull ObjectCache cache) {
    return new RefUpdater(stashes, source);
  }

  public @NotNull StashSet getStashes() {
    return stashes;
  }

  // the refs of the repository; lookup(id) finds any of its commits
  public @NotNull ObjectLookup get() {
    // The ref store's lookup is read once per call to get, and the returned object keeps
    // delegating to that same instance.
    final ObjectLookup refs = source.getRefStore().lookup();
    return new ObjectLookup() {
      @Override
      public @NotNull Collection<RefName> getRefNames() {
        return refs.getRefNames();
      }

      @Override
      public @Nullable IdSource resolve(@NotNull RefName name) {
        return refs.resolve(name);
      }

      @Override
      public @Nullable IdSource findId(@Nullable RefName name) {
        return refs.findId(name);
      }

      @Override
      public @Nullable RefName getCurrent() {
        return refs.getCurrent();
      }

      @Override
      public @Nullable LogGraphNode lookup(@NotNull IdSource id) {
        try {
          // A commit that exists yields a new node built from its id with the other arguments
          // fixed. A missing commit gives null.
          return source.getCommit(id) != null ? new LogGraphNode(id, 0, null, false, false) : null;
        } catch (GitException e) {
          // A failure reading the repository is treated like a missing commit.
          return null;
        }
      }
    };
  }
}
