package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The id of a Git object (commit, tag, tree, blob) as stored in a ref.
 */
public final class ObjectId implements IdSource {
  private final String id;

  ObjectId(@NotNull String id) {
    this.id = id;
  }

  static @NotNull ObjectId of(@NotNull org.eclipse.jgit.lib.AnyObjectId id) {
    return new ObjectId(id.name());
  }

  @Override
  public String getId() {
    return id;
  }

  // the first 32 bits of the id
  int getFirstWord() {
    // Needs at least 8 characters; ids from 80000000 up give negative ints, "ffffffff..." gives
    // -1.
    return (int) Long.parseLong(id.substring(0, 8), 16);
  }

  // equal to any IdSource of the same id
  @Override
  public boolean equals(Object o) {
    // Hash code and equality both use the id text, so equal ids hash alike.
    return o instanceof IdSource && id.equals(((IdSource) o).getId());
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
