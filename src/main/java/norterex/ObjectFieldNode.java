/*
 * Represents a named object field of a query: it renders through its QueryBlock and reads the JSON
 * sub-object of that name into the destination. Reading requires the destination to hold exactly
 * two keys already, then hands the sub-object and destination to the context's readFields.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

class ObjectFieldNode
    extends QueryNode
{
    @NotNull
    private final String name;

    public ObjectFieldNode(@NotNull String name, @NotNull QueryBlock block)
    {
        super(block);
        this.name = name;
    }

    @NotNull
    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void readInto(JsonContext src, JSONObject dst)
    {
        Preconditions.check(dst.keySet().size() == 2);
        // Looks up the member called name in the current source and expects it to be a JSONObject.
        JSONObject subSrc = (JSONObject) JsonUtil.getObject(src.source, name, JSONObject.class);
        src.readFields(subSrc, dst);
    }
}
