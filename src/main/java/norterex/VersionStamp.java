/*
 * Issues process-wide unique ids from one shared atomic counter: create makes a root stamp with
 * parent -1, createChild a stamp with a new id whose parent is this id, and toString prints
 * "id[parentId]".
 */
package norterex;

import java.util.concurrent.atomic.AtomicInteger;

public class VersionStamp {
  private static final AtomicInteger counter = new AtomicInteger();

  public static VersionStamp create() {
    return new VersionStamp(counter.incrementAndGet(), -1);
  }

  private VersionStamp(long id, long parentId) {
    this.id = id;
    this.parentId = parentId;
  }

  @Override
  public String toString() {
    return id + "[" + parentId + "]";
  }

  private final long id;
  private final long parentId;

  public VersionStamp createChild() {
    return new VersionStamp(counter.incrementAndGet(), id);
  }
}
