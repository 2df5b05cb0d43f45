/*
 * An immutable pair of a file mode and an object hash, which IndexState returns for one index
 * stage or for an entry's stat hash and mode.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class IndexEntry2 {
    private final FileMode stat;
    private final IdSource hash;

    public IndexEntry2(@NotNull FileMode stat, @NotNull IdSource hash) {
        this.stat = stat;
        this.hash = hash;
    }

    public FileMode getStat() {
        return this.stat;
    }

    public IdSource getHash() {
        return this.hash;
    }
}
