/*
 * Groups a context, an id source and an item list with an optional current item, and stamps each
 * instance with a version from a counter shared by every Batch. The constructor takes the next
 * counter value, and setCurrent takes another only when the current reference actually changes. So
 * the first batch gets version 1, a second gets 2, and a real change of current on the first moves
 * it to 3.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Batch {
    /**
     * Static and shared by all instances: each construction and each effective setCurrent takes
     * the next value, so a higher version always means a later stamp within one thread.
     */
    private static long counter = 0L;
    private final BatchContext context;
    private final IdSource source;
    private final List items;
    private BatchItem current;
    private long version;

    public Batch(@NotNull BatchContext context, @NotNull IdSource source, @NotNull List items)
    {
        this.context = context;
        this.source = source;
        this.items = items;
        version = ++counter;
    }

    @NotNull
    public BatchContext getContext()
    {
        return context;
    }

    @NotNull
    public IdSource getSource()
    {
        return source;
    }

    @NotNull
    public List getItems()
    {
        // Callers get a read-only view, but changes made through the list passed to the
        // constructor still show through it.
        return Collections.unmodifiableList(items);
    }

    @Nullable
    public BatchItem getCurrent()
    {
        return current;
    }

    public void setCurrent(@Nullable BatchItem current)
    {
        // The comparison is by reference: passing the same object again keeps the version, while
        // an equal but distinct object still bumps it.
        if(this.current == current)
            return;
        this.current = current;
        this.version = ++counter;
    }

    public long getVersion()
    {
        return version;
    }
}
