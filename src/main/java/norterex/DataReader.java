/*
 * Declares typed reads of one record, keyed by Field for scalars, by Selectable for nested objects
 * and by ListBuilder for collections.
 */
package norterex;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataReader
{
    String readString(Field field);

    @Nullable
    String readNullableString(Field field);

    // the field's value as text, null when absent
    @Nullable
    default Object get(Field field)
    {
        return readNullableString(field);
    }

    boolean readBoolean(Field field);

    long readLong(Field field);

    @Nullable
    Long readNullableLong(Field field);

    Date readDate(Field field);

    /**
     * The NotNull and Nullable pairs split each read into a form that must yield a value and a
     * form that may yield null.
     */
    @NotNull
    Object readObject(Selectable selection);

    @Nullable
    Object readNullableObject(Selectable selection);

    @NotNull
    List readList(ListBuilder listBuilder);

    @NotNull
    Set readSet(ListBuilder listBuilder);
}
