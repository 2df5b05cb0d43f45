package norterex;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The entries of one ObjectIdHashMap slot after a collision, in an array that grows as needed. */
final class ObjectIdBucket {
  private ObjectId[] keys;
  private Object[] values;
  /**
   * Entries 0 to count-1 are used; the rest of the arrays is spare room.
   */
  int count;

  /**
   * Size must be at least 1, since doubling 0 stays 0.
   */
  ObjectIdBucket(int size) {
    keys = new ObjectId[size];
    values = new Object[size];
  }

  @Nullable Object get(@NotNull ObjectId key) {
    for (int i = 0; i < count; i++) {
      if (key.equals(keys[i])) {
        return values[i];
      }
    }
    return null;
  }

  // true when the key is new
  boolean put(@NotNull ObjectId key, @Nullable Object value) {
    for (int i = 0; i < count; i++) {
      if (key.equals(keys[i])) {
        // A replaced value keeps count unchanged.
        values[i] = value;
        return false;
      }
    }
    // Full arrays double: 4 slots grow to 8.
    if (count == keys.length) {
      keys = Arrays.copyOf(keys, count * 2);
      values = Arrays.copyOf(values, count * 2);
    }
    keys[count] = key;
    values[count++] = value;
    return true;
  }
}
