/*
 * Turns a pattern's trailing space into an exact-match request and otherwise makes the pattern an
 * open prefix by appending a star. The rewritten pattern is passed to the wrapped factory through
 * the superclass.
 */
package norterex;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class SpacePatternFactory
    extends AbstractPatternFactory
{
    public SpacePatternFactory(@NotNull PatternFactory patternFactory)
    {
        super(patternFactory);
    }

    @NotNull
    @Override
    public Predicate createPattern(@NotNull String pattern)
    {
        // A trailing space asks for an exact match, unless the pattern produced by
        // StringUtil.replace ends in a star.
        boolean exactReferenceMatch = pattern.endsWith(" ");
        String strippedPattern = StringUtil.replace(pattern, "", " ");

        if (strippedPattern.endsWith("*"))
        {
            exactReferenceMatch = false;
        }

        if (exactReferenceMatch)
        {
            // Both pattern and text get a trailing space, so the text must match the whole
            // pattern. For example, with "foo" the pattern becomes "foo " and the text "foo" is
            // tested as "foo ".
            Predicate exactPattern = super.createPattern(strippedPattern + " ");
            Predicate<String> matcher = (String str) -> exactPattern.test(str + " ");
            return matcher;
        }
        else
        {
            String wildPattern;

            // For example, "foo" becomes "foo*", while "fo?" and "fo*" pass unchanged.
            if (!strippedPattern.endsWith("*") && !strippedPattern.endsWith("?"))
            {
                wildPattern = strippedPattern + "*";
            }
            else
            {
                wildPattern = strippedPattern;
            }

            return super.createPattern(wildPattern);
        }
    }
}
