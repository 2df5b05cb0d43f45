/*
 * Describes one block of a nested text query and renders it, with its fields and child blocks, as
 * indented brace-delimited text. A header holds the operation keyword and name, followed by an
 * optional parenthesized list of filter, page size and after-cursor. Children are rendered
 * recursively, each one level deeper.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class QueryBlock
{
    private final Operation header;

    private final PageArgs args;

    @Nullable
    private final String filter;

    @NotNull
    private final List<Field> fields;

    @NotNull
    private final List<QueryBlock> children;

    @Nullable
    private final String afterCursor;

    QueryBlock(@NotNull Operation header, @Nullable PageArgs args, @Nullable String filter, @NotNull List<Field> fields, @NotNull List<QueryBlock> children, @Nullable String afterCursor)
    {
        // An after-cursor is only written inside the paging arguments, so it may be given only
        // together with args.
        Preconditions.check(args != null || afterCursor == null);

        this.afterCursor = afterCursor;
        this.header = header;
        this.args = args;
        this.filter = filter;
        this.fields = fields;
        this.children = children;
    }

    public String toQueryString()
    {
        StringBuilder builder = new StringBuilder();
        renderInto(0, builder);
        return builder.toString();
    }

    private void renderInto(int indent, StringBuilder builder)
    {
        // The prefix is built by StringUtil.pad from indent * 2.
        String prefix = StringUtil.pad("", indent * 2, 0, ' ');
        builder.append(prefix);

        if (header.keyword != null)
        {
            builder.append(header.keyword).append(" ");
        }

        builder.append(header.name);

        // For example, keyword "query", name "repo", filter "f:1", page size 100 and cursor "c"
        // render as: query repo (f:1, first: 100, after:"c") {
        if (filter != null || args != null)
        {
            builder.append(" (");

            if (filter != null)
            {
                // The filter text and cursor are inserted as given, with no escaping.
                builder.append(filter);
            }

            if (args != null)
            {
                if (filter != null)
                {
                    builder.append(",");
                }

                args.appendArgs(builder);

                if (afterCursor != null)
                {
                    builder.append(", after:\"").append(afterCursor).append("\"");
                }
            }

            builder.append(")");
        }

        builder.append(" {\n");

        for (Field field : fields)
        {
            // Fields sit two spaces deeper than the block's own prefix.
            builder.append("  ").append(prefix).append(field.name).append("\n");
        }

        for (QueryBlock child : children)
        {
            child.renderInto(indent + 1, builder);
        }

        builder.append(prefix).append("}\n");
    }
}
