package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates IdSource values for 20-byte SHA-1 object ids.
 */
public final class ObjectIds {
  private ObjectIds() {
  }

  /**
   * Reads the first 20 bytes of raw; a shorter array throws.
   */
  public static @NotNull IdSource fromBytes(byte[] raw) {
    // Wrapped in CommitId, as in of().
    return new CommitId(new Id(ObjectId.fromRaw(raw)));
  }

  // the id of a full hexadecimal object name; throws IllegalArgumentException for anything else
  public static @NotNull IdSource parse(@NotNull String id) {
    return of(ObjectId.fromString(id));
  }

  /**
   * copy() gives an immutable id, so later changes to a MutableObjectId passed in do not reach it.
   */
  public static @NotNull IdSource of(@NotNull AnyObjectId id) {
    // wrapped so that ids compare equal both ways with the graph's CommitIds (CommitId equals only CommitId)
    return new CommitId(new Id(id.copy()));
  }

  public static @Nullable IdSource ofNullable(@Nullable AnyObjectId id) {
    return id != null ? of(id) : null;
  }

  public static @NotNull ObjectId toObjectId(@NotNull IdSource id) {
    // A CommitId is unwrapped to its source first.
    final IdSource raw = id instanceof CommitId ? ((CommitId) id).getSource() : id;
    // An Id gives back its JGit id without parsing; any other IdSource is parsed from its text,
    // which must be a full hexadecimal name.
    return raw instanceof Id ? ((Id) raw).id : ObjectId.fromString(raw.getId());
  }

  /**
   * Equal to any IdSource with the same name, hashed by that name.
   */
  private static final class Id implements IdSource {
    private final ObjectId id;

    Id(ObjectId id) {
      this.id = id;
    }

    @Override
    public String getId() {
      // Forty lowercase hexadecimal characters.
      return id.name();
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof IdSource && getId().equals(((IdSource) o).getId());
    }

    @Override
    public int hashCode() {
      return getId().hashCode();
    }

    @Override
    public String toString() {
      return id.name();
    }
  }
}
