/*
 * Makes wildcard patterns match anywhere in the text. It prefixes a star when the pattern has no
 * leading wildcard, then hands the result to the wrapped suffix-star chain, which is the only
 * factory it is ever built with.
 */
package norterex;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class PrefixStarPatternFactory
    extends AbstractPatternFactory
{
    @NotNull
    public static final PatternFactory INSTANCE = new PrefixStarPatternFactory(SuffixStarPatternFactory.WRAPPED_INSTANCE);


    private PrefixStarPatternFactory(@NotNull PatternFactory patternFactory)
    {
        super(patternFactory);
    }

    @NotNull
    @Override
    public Predicate createPattern(@NotNull String pattern)
    {
        String prefixPattern;

        // For example, "foo" becomes "*foo", while "*foo" and "?oo" pass unchanged.
        if (!pattern.startsWith("*") && !pattern.startsWith("?"))
        {
            prefixPattern = "*" + pattern;
        }
        else
        {
            prefixPattern = pattern;
        }

        return super.createPattern(prefixPattern);
    }
}
