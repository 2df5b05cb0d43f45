package norterex;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/** A pattern factory that passes the pattern on to the factory it wraps. */
public abstract class AbstractPatternFactory implements PatternFactory {
  private final PatternFactory patternFactory;

  protected AbstractPatternFactory(@NotNull PatternFactory patternFactory) {
    this.patternFactory = patternFactory;
  }

  @NotNull
  @Override
  public Predicate createPattern(@NotNull String pattern) {
    // Unless a subclass overrides this, the pattern reaches the wrapped factory unchanged.
    return patternFactory.createPattern(pattern);
  }
}
