package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs the garbage collector (a debug item). */
public final class ajU extends Trigger {
  @NotNull private final Runtime runtime;

  public ajU(@NotNull Runtime runtime) {
    super("Run Garbage Collector");
    this.runtime = runtime;
  }

  @Override
  protected void perform() {
    // This is only a request; the JVM may collect later or not at all.
    runtime.gc();
  }
}
