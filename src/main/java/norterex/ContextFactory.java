package norterex;

/**
 * Hands the views that paint refs the context they paint in: the colour lookup of the theme.
 */
final class ContextFactory {
  private final HistoryLoader colors;

  ContextFactory(HistoryLoader colors) {
    this.colors = colors;
  }

  /**
   * Every view given this factory shares the same colour lookup.
   */
  HistoryLoader getColors() {
    return colors;
  }
}
