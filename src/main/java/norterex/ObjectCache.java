/*
 * Keeps arbitrary objects by key in a ConcurrentHashMap, so several threads can read and fill it
 * at once; get returns null for an absent key.
 */
package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Objects read during one model update, by key. */
public class ObjectCache {
  private final Map<Object, Object> objects = new ConcurrentHashMap<>();

  public @Nullable Object get(@NotNull Object key) {
    return objects.get(key);
  }

  /**
   * ConcurrentHashMap rejects null keys and values, and a second put for the same key replaces the
   * earlier value.
   */
  public void put(@NotNull Object key, @NotNull Object value) {
    objects.put(key, value);
  }
}
