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
}
