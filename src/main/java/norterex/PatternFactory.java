package norterex;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Turns a pattern string into a matching predicate.
 */
public interface PatternFactory
{
    @NotNull
    Predicate createPattern(@NotNull String pattern);

    /**
     * This factory when matching case-sensitively, else one that compares pattern and text in lower case.
     */
    @NotNull
    default PatternFactory getPatternProvider(boolean caseSensitive)
    {
        return caseSensitive ? this : new PlainPatternFactory(this);
    }
}
