package norterex;

/**
 * Index-walk listener that ignores every event.
 */
public class NoOpListener {
  /**
   * Shared instance; it has no state.
   */
  public static final NoOpListener INSTANCE = new NoOpListener();

  // never cancels
  public void checkCancelled() {
  }
}
