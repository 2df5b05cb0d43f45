/*
 * Holds the root node list, handed to NodeListModel, together with an optional selected node, two
 * key sets and two flags. EMPTY is one shared instance with no roots, nothing selected, empty sets
 * and both flags false.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewState2 extends NodeListModel {
    public static final ViewState2 EMPTY = new ViewState2(
            Collections.emptyList(),
            null,
            Collections.emptySet(),
            Collections.emptySet(),
            false,
            false
    );

    private final CommitNode selected;
    /**
     * Both sets are stored as passed, without copying, so later changes the caller makes to them
     * show through the getters.
     */
    private final Set hiddenKeys;
    private final Set pinnedKeys;
    private final boolean showAll;
    private final boolean readOnly;

    public ViewState2(
            @NotNull List roots2,
            @Nullable CommitNode selected,
            @NotNull Set hiddenKeys,
            @NotNull Set pinnedKeys,
            boolean showAll,
            boolean readOnly
    ) {
        super(roots2);
        this.selected = selected;
        this.hiddenKeys = hiddenKeys;
        this.pinnedKeys = pinnedKeys;
        this.showAll = showAll;
        this.readOnly = readOnly;
    }

    @Nullable
    public CommitNode getSelected() {
        return this.selected;
    }

    public boolean isShowAll() {
        return this.showAll;
    }

    public @NotNull Set getHiddenKeys() {
        // Read-only view: callers cannot change the set through it, though it still reflects the
        // stored set.
        return Collections.unmodifiableSet(this.hiddenKeys);
    }

    public @NotNull Set getPinnedKeys() {
        return Collections.unmodifiableSet(this.pinnedKeys);
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }
}
