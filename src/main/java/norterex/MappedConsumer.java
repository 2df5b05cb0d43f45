/*
 * Turns a DataReader into a single value with a FieldFunction and keeps the result in mappedValue
 * for code in the same package to read.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class MappedConsumer
    extends PageSelector
    implements Selectable
{
    @Nullable
    Object mappedValue;

    private final FieldFunction mapper;

    public MappedConsumer(FieldFunction mapper)
    {
        this.mapper = mapper;
    }

    @Override
    public void consume(DataReader src)
    {
        // Each call replaces the previous result, and a null reader clears it to null instead of
        // calling the mapper.
        if (src != null)
        {
            mappedValue = mapper.apply(src);
        }
        else
        {
            mappedValue = null;
        }
    }
}
