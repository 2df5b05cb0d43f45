/*
 * Holds what a query block needs to render its header: the name, an optional keyword written
 * before it, a cached flag and an optional result class. toString gives the name alone.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class Operation
{
    @NotNull
    final String name;

    /**
     * When this is null, QueryBlock writes the name with no keyword before it.
     */
    @Nullable
    final String keyword;

    final boolean cached;

    @Nullable
    final Class resultClass;

    public Operation(@NotNull String name, @Nullable String keyword, boolean cached, @Nullable Class resultClass)
    {
        this.name = name;
        this.keyword = keyword;
        this.cached = cached;
        this.resultClass = resultClass;
    }

    @Override
    public String toString()
    {
        return name;
    }

    @NotNull
    public String getName()
    {
        return name;
    }

    @Nullable
    public Class getResultClass()
    {
        return resultClass;
    }
}
