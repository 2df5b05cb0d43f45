package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntConsumer;
import org.jetbrains.annotations.NotNull;

/** The zoom of a repository window's views in percent; the views listen to it. */
public final class nQ {
  public static final int DEFAULT = 100;
  private static final int[] STEPS = {50, 67, 75, 80, 90, 100, 110, 125, 150, 175, 200};

  private int percent = DEFAULT;
  private final List<IntConsumer> listeners = new CopyOnWriteArrayList<>();

  public int getPercent() {
    return percent;
  }

  public void setPercent(int percent) {
    // Clamped to 50..200 but not snapped to a step: 133 stays 133, 30 becomes 50, 250 becomes 200.
    final int value = Math.max(STEPS[0], Math.min(STEPS[STEPS.length - 1], percent));
    // Listeners hear only real changes; setting the present value again tells no one.
    if (value != this.percent) {
      this.percent = value;
      for (IntConsumer listener : listeners) {
        listener.accept(value);
      }
    }
  }

  public void addListener(@NotNull IntConsumer listener) {
    listeners.add(listener);
  }

  /** The next step up (direction 1) or down (-1) from the present zoom. */
  int step(int direction) {
    // From between steps the nearest step in that direction is taken: at 133, up gives 150 and
    // down gives 125; at 200, up stays 200.
    if (direction > 0) {
      for (int step : STEPS) {
        if (step > percent) {
          return step;
        }
      }
      return STEPS[STEPS.length - 1];
    }
    for (int i = STEPS.length - 1; i >= 0; i--) {
      if (STEPS[i] < percent) {
        return STEPS[i];
      }
    }
    return STEPS[0];
  }
}
