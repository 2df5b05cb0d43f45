package norterex;

import org.jetbrains.annotations.NotNull;

/** Throws an exception on the event thread, to try the error handling (a debug item). */
public final class ajE extends Trigger {

  public ajE() {
    super("Throw Exception");
  }

  @Override
  protected void perform() {
    // Nothing here catches this, so it reaches the event loop's error handling.
    throw new IllegalStateException("Test exception from the debug menu");
  }
}
