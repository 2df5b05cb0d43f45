/*
 * Holds the paging arguments of one query block. The page size defaults to 100 when none is given.
 * It can register pageInfo fields on a builder and writes the first: argument into the query text.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class PageArgs
{
    private final int first;

    @Nullable
    private final String cursor;

    private Field hasNextPageField;
    private Field endCursorField;

    /**
     * A null argFirst gives a page size of 100.
     */
    public PageArgs(@Nullable Integer argFirst, @Nullable String argCursor)
    {
        this.first = argFirst != null ? argFirst : 100;
        this.cursor = argCursor;
    }

    @Nullable
    public String getCursor()
    {
        return cursor;
    }

    /**
     * May run only once per instance, since both fields must still be null. It adds pageInfo with
     * hasNextPage and endCursor under the given node.
     */
    public void readPageInfo(QueryBuilder node)
    {
        Preconditions.check(this.hasNextPageField == null);
        Preconditions.check(this.endCursorField == null);

        QueryBuilder pageInfo = node.object("pageInfo");
        hasNextPageField = pageInfo.field("hasNextPage");
        endCursorField = pageInfo.field("endCursor");
    }

    public void appendArgs(StringBuilder builder)
    {
        // Adds a space only when the text so far ends in a comma. For example, QueryBlock's "x,"
        // becomes "x, first: 100", while with no filter it writes only "first: 100".
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ',')
        {
            builder.append(" ");
        }
        builder.append("first: ").append(first);
    }
}
