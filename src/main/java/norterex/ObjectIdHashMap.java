/*
 * Stores values by object id in a fixed-size table that never grows. The slot index is the top
 * bits of the id's first word. A slot holds either one pair, spread over the parallel keys and
 * values arrays, or an ObjectIdBucket in values with a null key, created the first time two ids
 * share the slot. Putting a null value clears a single-entry slot.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ObjectIdHashMap {
  private final int shift;
  private final int mask;
  private final Object[] values;
  private final ObjectId[] keys;
  private final int bucketSize;
  private int size;

  public ObjectIdHashMap(int mapBits) {
    this(mapBits, 16);
  }

  ObjectIdHashMap(int mapBits, int bucketSize) {
    // Limits the table to between 2 and 2^30 slots.
    Preconditions.checkArgument(mapBits >= 1 && mapBits <= 30);

    // Shifting right by 32 - mapBits keeps the top mapBits bits. For example, with mapBits 16 a
    // hash of 0xABCD1234 gives index 0xABCD, which is 43981.
    this.shift = 32 - mapBits;
    this.mask = (1 << mapBits) - 1;
    this.bucketSize = bucketSize;

    this.keys = new ObjectId[1 << mapBits];
    this.values = new Object[1 << mapBits];
  }

  @Nullable
  public Object get(@NotNull IdSource objectId) {
    // The argument must actually be an ObjectId, or the cast throws.
    ObjectId oid = (ObjectId) objectId;
    int index = ObjectIdHashMap.hash(oid) >>> this.shift & this.mask;

    Object value = this.values[index];

    if (value instanceof ObjectIdBucket) {
      return ((ObjectIdBucket) value).get(oid);
    } else {
      // An empty slot has a null key, so the equality test fails and null is returned.
      return oid.equals(this.keys[index]) ? value : null;
    }
  }

  public void put(@NotNull IdSource objectId, @Nullable Object value) {
    ObjectId oid = (ObjectId) objectId;
    int index = ObjectIdHashMap.hash(oid) >>> this.shift & this.mask;

    Object oldValue = this.values[index];
    ObjectId oldObjectId = this.keys[index];

    // Storing null into an empty slot leaves it empty, with no key recorded.
    if (oldValue == null) {
      Preconditions.checkArgument(oldObjectId == null);
      this.values[index] = value;
      this.keys[index] = value == null ? null : oid;
    } else {
      if (oldValue instanceof ObjectIdBucket) {
        // A slot holding a bucket always keeps a null key.
        Preconditions.checkArgument(oldObjectId == null);

        ObjectIdBucket bucket = (ObjectIdBucket) oldValue;
        if (bucket.put(oid, value)) {
          this.size += bucket.count - 1;
        }
      } else if (value == null) {
        if (oid.equals(oldObjectId)) {
          this.values[index] = value;
          this.keys[index] = null;
        }
      } else if (oid.equals(oldObjectId)) {
        this.values[index] = value;
      } else {
        Preconditions.checkArgument(oldObjectId != null);

        // a colliding slot switches to a bucket holding both entries
        ObjectIdBucket bucket = new ObjectIdBucket(bucketSize);
        bucket.put(oldObjectId, oldValue);
        bucket.put(oid, value);
        this.size++;

        this.values[index] = bucket;
        // The null key marks the slot as a bucket slot. Nothing here turns a bucket back into a
        // single entry.
        this.keys[index] = null;
      }
    }
  }

  /**
   * Only the first word of the id feeds the index.
   */
  private static int hash(ObjectId objectId) {
    return objectId.getFirstWord();
  }
}
