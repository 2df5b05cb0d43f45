/*
 * An immutable pair of a task state, which must not be null, and an optional line number.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusAndLine {

    private final TaskState state;

    /**
     * Boxed so that a missing line can be null.
     */
    private final Integer line;

    public StatusAndLine(@NotNull TaskState state, @Nullable Integer line) {

        // A null state is rejected with an IllegalArgumentException naming argument 0.
        if (state == null) {
            reportNull(0);
        }

        this.state = state;
        this.line = line;

    }

    @NotNull
    public TaskState getState() {
        TaskState state = this.state;
        // Throws IllegalStateException for a null state, which the constructor check already rules
        // out.
        if (state == null) {
            reportNull(1);
        }

        return state;
    }

    @Nullable
    public Integer getLine() {
        Integer line = this.line;
        return line;
    }

    /**
     * Index 1 means a null return and throws IllegalStateException with no format arguments; any
     * other index means a null argument 0 and throws IllegalArgumentException.
     */
    private static void reportNull(int index) {
        String format;
        switch(index) {
            case 1:
                format = "@NotNull method must not return null";
                break;
            default:
                format = "Argument %s for @NotNull parameter must not be null";
        }

        Object[] args;
        switch(index) {
            case 1:
                args = new Object[0];
                break;
            default:
                args = new Object[]{"0"};
        }

        String message = String.format(format, args);
        RuntimeException exception;
        switch(index) {
            case 1:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }
}
