/*
 * Builds glob predicates that match by prefix, appending a star unless the pattern already ends in
 * a wildcard. Its only instance is the one wrapped in SpacePatternFactory.
 */
package norterex;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class SuffixStarPatternFactory
    implements PatternFactory
{
    public static final PatternFactory WRAPPED_INSTANCE = new SpacePatternFactory(new SuffixStarPatternFactory());


    private SuffixStarPatternFactory()
    {
    }

    @NotNull
    @Override
    public Predicate createPattern(@NotNull String pattern)
    {
        // For example, "foo" becomes the glob "foo*", while "foo?" and "foo*" are used unchanged.
        if (!pattern.endsWith("*") && !pattern.endsWith("?"))
        {
            return new GlobPredicate(pattern + "*");
        }
        else
        {
            return new GlobPredicate(pattern);
        }
    }
}
