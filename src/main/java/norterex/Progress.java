package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** One activity of a progress group; it counts as active once it was active for its delay (ms). */
final class Progress {
  private final ProgressGroup group;
  final int weight;
  private final int delay;
  final String name;
  /**
   * Volatile because it is written on any thread and read on the UI thread. active itself is
   * touched only on the UI thread.
   */
  private volatile boolean requested;
  private boolean active;

  Progress(@NotNull ProgressGroup group, int weight, int delay, @NotNull String name) {
    this.group = group;
    this.weight = weight;
    this.delay = delay;
    this.name = name;
  }

  // may be called on any thread
  void setActive(boolean active) {
    requested = active;
    final Display display = Display.getDefault();
    // Once the display is gone, the request is recorded but never applied.
    if (display.isDisposed()) {
      return;
    }
    // Deactivation takes effect at once. Activation waits for delay and happens only if still
    // requested, so short activities never show.
    display.asyncExec(() -> {
      if (!requested) {
        set(false);
      } else {
        display.timerExec(delay, () -> {
          if (requested) {
            set(true);
          }
        });
      }
    });
  }

  boolean isActive() {
    return active;
  }

  private void set(boolean value) {
    if (value != active) {
      active = value;
      group.changed();
    }
  }
}
