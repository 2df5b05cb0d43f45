package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Listeners of setting changes, each registered for a key prefix; changed(keys) tells every listener
 * one of whose keys starts with its prefix.
 */
public final class SettingsRegistry {
  private final List<Object[]> listeners = new ArrayList<>();

  public synchronized void register(@NotNull String prefix, @NotNull SettingsListener listener) {
    listeners.add(new Object[]{prefix, listener});
  }

  public synchronized void unregister(@NotNull SettingsListener listener) {
    // Compares by identity and removes every entry of this listener, whatever prefix it was
    // registered with.
    listeners.removeIf(entry -> entry[1] == listener);
  }

  public void changed(@NotNull Set<String> keys) {
    final List<Object[]> copy;
    synchronized (this) {
      // Listeners are called on a copy taken under the lock, so a listener may register or
      // unregister while being notified.
      copy = new ArrayList<>(listeners);
    }
    for (Object[] entry : copy) {
      // Each listener gets only its own matching keys; a listener with none is not called.
      final Set<String> matching = new HashSet<>();
      for (String key : keys) {
        if (key.startsWith((String)entry[0])) {
          matching.add(key);
        }
      }
      if (!matching.isEmpty()) {
        ((SettingsListener)entry[1]).event(matching);
      }
    }
  }
}
