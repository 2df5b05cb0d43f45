package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Receives the notifications of repository changes a window shows (file events, refs moved by others). */
public final class ChangeSink {
  private final List<String> changes = new ArrayList<>();

  public synchronized void add(@NotNull String change) {
    changes.add(change);
  }

  public synchronized @NotNull List<String> drain() {
    // Copy and clear under one lock, so a change added meanwhile is neither lost nor shown twice.
    final List<String> drained = new ArrayList<>(changes);
    changes.clear();
    return drained;
  }

  public synchronized boolean isEmpty() {
    return changes.isEmpty();
  }
}
