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
}
