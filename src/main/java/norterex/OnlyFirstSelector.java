/*
 * A selector built over a fixed set of commit ids, which serves as its identity and label; it
 * creates an OnlyFirstFilter for each requested id set.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class OnlyFirstSelector implements CommitSelector {

    /**
     * Held as given; CommitSelector.only hands it a fresh copy.
     */
    final Set commits;

    OnlyFirstSelector(Set id) {
        this.commits = id;
    }

    @NotNull
    @Override
    public Object identity() {
        Set commits = this.commits;
        // The constructor accepts null, so a null set only shows up here, as an
        // IllegalStateException.
        if (commits == null) {
            reportNull(0);
        }

        return commits;
    }

    @NotNull
    @Override
    public CommitFilter select(@NotNull Set id) {

        if (id == null) {
            reportNull(1);
        }

        // Each call creates a new filter tied to this selector and the given set.
        return new OnlyFirstFilter(this, id);
    }

    @Override
    public String toString() {
        // The set's own text form follows the prefix with no separator.
        return "only-first" + this.commits;
    }

    /**
     * Index 1 reports a null argument 0 with IllegalArgumentException; any other index reports a
     * null return with IllegalStateException.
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
