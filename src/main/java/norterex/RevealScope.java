package norterex;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable, value-equal scope that selects the refs to show.
 *
 * <p>A scope has an ancestor selector, an optional {@linkplain #getFilter() filter} and an optional
 * {@linkplain #getFocus() focus} target.
 */
public abstract class RevealScope {

    /**
     * Computes the refs selected by this scope.
     *
     * @param graphContext the current graph context.
     * @param refsSnapshot current refs state.
     * @param decorations  decoration index.
     * @return the selected refs.
     */
    public abstract Set select(@NotNull GraphContext graphContext, @NotNull RefsSnapshot refsSnapshot, @NotNull RefDecorations decorations);

    public abstract boolean isAll();

    /**
     * Ancestor-driven scope. {@code commits}, when given, restricts the ancestor selector to
     * those commits.
     */
    public static RevealScope ofAncestors(@NotNull AncestorKind promise, @Nullable FocusSelection filter, @Nullable RevealTarget focus, @Nullable Set commits) {
        // A null commit set means no restriction, so the default selector is used.
        return new AncestorScope(promise,
                commits != null ? CommitSelector.only(commits) : CommitSelector.DEFAULT,
                filter, focus);
    }

    /** Explicit-ref scope: the refs are given explicitly. */
    public static RevealScope ofRefs(@NotNull Set refs, @Nullable FocusSelection filter, @Nullable RevealTarget focus) {
        return new ExplicitRevealScope(refs, filter, focus);
    }

    /**
     * Compares two scopes by ancestor selector identity, normalized filter and the data of
     * their variant; the focus is not compared. Two {@code null} scopes are the same.
     */
    public static boolean sameScope(@Nullable RevealScope a, @Nullable RevealScope b) {
        // Equal only when both are null; a single null never matches.
        if (a == null || b == null)
            return a == b;
        // Selectors are compared by identity value, not by object equality.
        if (!Objects.equals(a.ancestors.identity(), b.ancestors.identity()))
            return false;
        // Filters are compared in normalized form.
        if (!Objects.equals(FocusSelection.normalize(a.filter), FocusSelection.normalize(b.filter)))
            return false;
        if (a instanceof AncestorScope && b instanceof AncestorScope)
            return ((AncestorScope) a).spec == ((AncestorScope) b).spec;
        if (a instanceof ExplicitRevealScope && b instanceof ExplicitRevealScope)
            return Objects.equals(((ExplicitRevealScope) a).refs, ((ExplicitRevealScope) b).refs);
        // Scopes of different variants never match.
        return false;
    }

    protected static String describeScope(@NotNull RevealScope scope) {
        return "ancestors=" + scope.ancestors + ";filter=" + scope.filter + ";focus=" + scope.focus;
    }

    @NotNull
    private final CommitSelector ancestors;
    @Nullable
    private final FocusSelection filter;
    @Nullable
    private final RevealTarget focus;

    protected RevealScope(@NotNull CommitSelector ancestors, @Nullable FocusSelection filter, @Nullable RevealTarget focus) {
        this.filter = filter;
        this.focus = focus;
        this.ancestors = ancestors;
    }

    /**
     * The reveal target, if any.
     */
    @Nullable
    public RevealTarget getFocus() {
        return focus;
    }

    /** Hashes the focus and the ancestor selector identity. */
    @Override
    public int hashCode() {
        // Leaves out the filter, which equals compares only after normalizing; equal scopes
        // therefore still hash alike.
        return Objects.hash(focus, ancestors.identity());
    }

    /** Compares selection filter, focus, and ancestor selector identity. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RevealScope))
            return false;

        RevealScope other = (RevealScope) obj;
        // Unlike sameScope, this includes the focus, so two scopes can match in sameScope but not
        // be equal.
        return Objects.equals(ancestors.identity(), other.ancestors.identity())
                && Objects.equals(FocusSelection.normalize(filter), FocusSelection.normalize(other.filter))
                && Objects.equals(focus, other.focus);
    }

    @NotNull
    public CommitSelector getAncestors() {
        return ancestors;
    }

    @Nullable
    public FocusSelection getFilter() {
        return filter;
    }

}
