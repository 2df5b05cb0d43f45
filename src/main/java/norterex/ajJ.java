package norterex;

import org.jetbrains.annotations.NotNull;

/** Throws an exception on a background thread, to try the error handling (a debug item). */
public final class ajJ extends Trigger {

  public ajJ() {
    super("Throw Exception in Background");
  }

  @Override
  protected void perform() {
    final Thread thread = new Thread(() -> {
      // Nothing catches this, so it reaches the thread's uncaught-exception handler.
      throw new IllegalStateException("Test exception from the debug menu (background)");
    }, "debug-exception");
    // Daemon, so it never holds off the JVM's exit.
    thread.setDaemon(true);
    thread.start();
  }
}
