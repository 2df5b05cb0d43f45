/*
 * Groups values under keys, keeping the insertion order of both keys and values; a value put twice
 * under one key is kept once.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Values by key, several per key, in insertion order. */
public class RefMultimap {
  private final Map<Object, Set<Object>> map = new LinkedHashMap<>();

  public static @NotNull RefMultimap create() {
    return new RefMultimap();
  }

  public void put(@NotNull Object key, @NotNull Object value) {
    // The key's set is made on its first put; later puts only add to it.
    map.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(value);
  }

  public @NotNull Set keys() {
    return map.keySet();
  }

  public @NotNull Set getAll(@NotNull Object key) {
    final Set<Object> values = map.get(key);
    // A key with no stored set gets a new empty set that is not stored, so adding to it changes
    // nothing here.
    return values != null ? values : new LinkedHashSet<>();
  }

  public @NotNull Set valuesOf(@NotNull Object key) {
    return getAll(key);
  }

  public void putAll(@NotNull Object key, @NotNull java.util.Collection values) {
    for (Object value : values) {
      put(key, value);
    }
  }
}
