/*
 * Carries the results of scanning one repository: flags, the repository, an optional tracker and
 * error, a ref set and map, a node cache state and an object store. create asks the target's
 * scanner to build the holder, and returns null when the target no longer has a scanner. All
 * fields except the listener are final, and refs and refMap are handed out only as read-only
 * views. The listener is the only mutable state and is read and written under the instance lock.
 */
package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ScanHolder {
    @Nullable
    public static ScanHolder create(@NotNull ScanTarget target)
    {
        Scanner source = target.getScanner();
        // ScanTarget keeps its scanner through a weak reference, so it can be null here even for a
        // target that once had one.
        if(source == null)
            return null;
        return source.create(target);
    }

    private final int flags;
    @NotNull
    private final Repository repository;
    @Nullable
    private final ScanState tracker;
    @Nullable
    private final ScanError config;
    @NotNull
    private final Set refs;
    @NotNull
    private final Map refMap;
    @NotNull
    private final NodeCacheState index;
    @NotNull private final ObjectStore objects;
    /**
     * Starts unset. The synchronized accessors make a listener set on one thread visible to
     * getListener on another.
     */
    private Listener2 listener = null;

    public ScanHolder(int flags, @NotNull Repository repository, @Nullable ScanState tracker,
            @Nullable ScanError config, @NotNull Set refs, @NotNull Map refMap,
            @NotNull NodeCacheState index, @NotNull ObjectStore objects)
    {
        this.repository = repository;
        this.tracker = tracker;
        this.config = config;
        this.refs = refs;
        this.refMap = refMap;
        this.index = index;
        this.flags = flags;
        this.objects = objects;
    }

    public int getFlags()
    {
        return flags;
    }

    @NotNull
    public Repository getRepository()
    {
        return repository;
    }

    @Nullable
    public ScanState getTracker()
    {
        return tracker;
    }

    @Nullable
    public ScanError getConfig()
    {
        return config;
    }

    @NotNull
    public Set getRefs()
    {
        return Collections.unmodifiableSet(refs);
    }

    @NotNull
    public Map getRefMap()
    {
        return Collections.unmodifiableMap(refMap);
    }

    /**
     * Package-private, unlike the other getters, and returned without a read-only wrapper.
     */
    @NotNull
    NodeCacheState getIndex()
    {
        return index;
    }

    @NotNull
    public ObjectStore getObjects()
    {
        return objects;
    }

    @Nullable
    public synchronized Listener2 getListener()
    {
        return listener;
    }

    public synchronized void setListener(@Nullable Listener2 listener)
    {
        this.listener = listener;
    }
}
