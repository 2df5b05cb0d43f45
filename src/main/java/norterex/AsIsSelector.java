/*
 * Default selector: for any id set it yields a pass-through AsIsFilter, and it uses the instance
 * itself as its identity, so two separate instances have different identities.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class AsIsSelector implements CommitSelector {

    @NotNull
    @Override
    public Object identity() {
        if (this == null) {
            reportNull(0);
        }

        return this;
    }

    @NotNull
    @Override
    public CommitFilter select(@NotNull Set id) {

        if (id == null) {
            reportNull(1);
        }

        // The id set is only checked for null; the filter keeps nothing but this selector.
        return new AsIsFilter(this);
    }

    @Override
    public String toString() {
        return "as-is";
    }

    /**
     * Index 1 (a null set argument) throws IllegalArgumentException naming argument 0; any other
     * index reports a null return with IllegalStateException and no format arguments.
     */
    private static void reportNull(int index) {
        String format;
        switch(index) {
            case 1:
                format = "Argument %s for @NotNull parameter must not be null";
                break;
            default:
                format = "@NotNull method must not return null";
        }

        Object[] args;
        switch(index) {
            case 1:
                args = new Object[]{"0"};
                break;
            default:
                args = new Object[0];
        }

        String message = String.format(format, args);
        RuntimeException exception;
        switch(index) {
            case 1:
                exception = new IllegalArgumentException(message);
                break;
            default:
                exception = new IllegalStateException(message);
        }

        throw exception;
    }

}
