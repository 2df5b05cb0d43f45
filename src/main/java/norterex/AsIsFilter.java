/*
 * A commit filter that changes nothing: it accepts every id, returns the parents untouched and
 * does nothing on visit; only null arguments are rejected.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AsIsFilter implements CommitFilter {

    final AsIsSelector selector;

    AsIsFilter(AsIsSelector selector) {
        this.selector = selector;
    }

    @Override
    public boolean accepts(@NotNull IdSource id) {

        if (id == null) {
            reportNull(0);
        }

        return true;
    }

    @Override
    public IdSource[] filterParents(@NotNull LogGraphNode branch, @NotNull IdSource[] parents) {

        if (branch == null) {
            reportNull(1);
        }

        if (parents == null) {
            reportNull(2);
        }

        // Returns the caller's own array instance, so any later change to it is seen by both
        // sides.
        return parents;
    }

    @Override
    public void visit(@NotNull LogGraphNode branch) {

        if (branch == null) {
            reportNull(3);
        }

    }

    /**
     * Maps the null-check index to the parameter position named in the message: index 2 (parents)
     * reports argument 1, and every other index reports argument 0; it always throws
     * IllegalArgumentException.
     */
    private static void reportNull(int i) {
        String argument;
        switch(i) {
            case 2:
                argument = "1";
                break;
            default:
                argument = "0";
        }
        String message = String.format("Argument %s for @NotNull parameter must not be null", argument);
        throw new IllegalArgumentException(message);
    }

}
