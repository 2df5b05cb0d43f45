package norterex;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

/** Releases the triggers a window no longer uses, each once. */
public final class QF {
  private final Set<Trigger> released = Collections.newSetFromMap(new WeakHashMap<>());

  /** Releases the trigger (its listeners and resources), unless that was done already. */
  public synchronized void a(@NotNull Trigger trigger) {
    // add is false for a trigger already held, so release runs at most once per trigger, even with
    // concurrent callers.
    if (released.add(trigger)) {
      trigger.release();
    }
  }
}
