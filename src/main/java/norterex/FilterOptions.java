package norterex;

import org.jetbrains.annotations.NotNull;

/** How a filter field's text matches: the pattern factory that turns it into a predicate. */
public final class FilterOptions {
  /**
   * Fixed at construction, so every field using these options turns text into a predicate the same
   * way.
   */
  private final PatternFactory patternFactory;

  // glob matching: the text matches anywhere, a trailing space asks for an exact end
  public FilterOptions() {
    this(PatternFactories.createPatternFactory(false));
  }

  public FilterOptions(@NotNull PatternFactory patternFactory) {
    this.patternFactory = patternFactory;
  }

  @NotNull
  PatternFactory getPatternFactory() {
    return patternFactory;
  }
}
