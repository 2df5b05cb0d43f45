/*
 * Chooses which commit filter a walk uses: DEFAULT passes everything through, and only builds a
 * selector over a private copy of the given commit ids.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface CommitSelector {
    CommitSelector DEFAULT = new AsIsSelector();

    static CommitSelector only(@NotNull Set commitIds) {

        if (commitIds == null) {
            reportNull(0);
        }

        Set copy = new HashSet(commitIds);

        return new OnlyFirstSelector(copy);
    }

    @NotNull
    CommitFilter select(@NotNull Set id);

    @NotNull
    Object identity();

    /**
     * The raw index goes into the message as the argument number.
     */
    private static void reportNull(int i) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", i);
        throw new IllegalArgumentException(message);
    }

}
