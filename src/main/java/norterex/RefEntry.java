package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * isPeeled may be true while getPeeledId is null; readRefs then uses getObjectId.
 */
public interface RefEntry {
  boolean isSymbolic();

  boolean isPeeled();

  @NotNull
  RefEntry getTarget();

  @NotNull
  ObjectId getObjectId();

  @Nullable
  ObjectId getPeeledId();

  String getName();

  // a ref of this clone's own: a local branch
  default boolean isOwn() {
    return getName() != null && getName().startsWith("refs/heads/");
  }

  // working-tree file entries (as a Walker lists them) also have these
  @Nullable
  RefListing getListing();

  long getSize();

  long getLastModified();

  @Nullable
  Object getFingerprint();

  @NotNull
  java.io.File getFile();
}
