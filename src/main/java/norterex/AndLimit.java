/*
 * Combines two limits so that the walk is treated as limited only when both report reached.
 */
package norterex;

public class AndLimit implements Limit {

    private final Limit first;
    private final Limit second;

    public AndLimit(Limit first, Limit second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean isLimitReached(IdSource id, IdSource[] parents) {
        // The non-short-circuit & calls the second limit even when the first says false, so a
        // stateful limit such as CommitLimit still records every id.
        return first.isLimitReached(id, parents) & second.isLimitReached(id, parents);
    }

    @Override
    public String toString() {
        return "and(" + first + "," + second + ")";
    }
}
