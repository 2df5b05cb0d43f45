/*
 * Chooses and nests pattern factories for regex or wildcard matching. The two methods differ in
 * nesting order and in what the regex factory is given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class PatternFactories
{
    @NotNull
    public static PatternFactory createPatternFactory(boolean useRegex)
    {
        PatternFactory result;

        // The case-sensitive wrapper sits outermost for regex, but innermost, around the
        // prefix-star factory, for wildcard patterns.
        if (useRegex)
        {
            result = new CaseSensitivePatternFactory(new CompositePatternFactory(new RegexPatternFactory(null)));
        }
        else
        {
            result = new CompositePatternFactory(new CaseSensitivePatternFactory(PrefixStarPatternFactory.INSTANCE));
        }

        return result;
    }

    @NotNull
    public static PatternFactory createPatternFactoryWithOptions(boolean useRegex, boolean spaceAware)
    {
        AbstractPatternFactory result;

        if (useRegex)
        {
            result = new CaseSensitivePatternFactory(new RegexPatternFactory(spaceAware));
        }
        else
        {
            // Wildcard patterns use the suffix-star chain, which is wrapped once more in a
            // composite factory only when spaceAware is set.
            result = new PlainPatternFactory(SuffixStarPatternFactory.WRAPPED_INSTANCE);

            if (spaceAware)
            {
                result = new CompositePatternFactory(result);
            }
        }

        return result;
    }

}
