/*
 * Base for named query parts: rendering comes from the QueryBlock, and each subclass supplies its
 * name and how it copies JSON results into the destination.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

abstract class QueryNode
{
    private final QueryBlock block;

    protected QueryNode(@NotNull QueryBlock block)
    {
        this.block = block;
    }

    @NotNull
    abstract public String getName();

    public final String render()
    {
        return block.toQueryString();
    }

    public abstract void readInto(JsonContext src, JSONObject dst);
}
