package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What a working-tree entry looked like when it was listed: size, modification time, listing and
 * content fingerprint.
 */
final class EntrySnapshot {
  private final long size;
  private final long lastModified;
  private final @Nullable Object listing;
  private final @Nullable Object fingerprint;

  /**
   * Listing and fingerprint may be null when they were not taken. All fields are final.
   */
  EntrySnapshot(long size, long lastModified, @Nullable Object listing, @Nullable Object fingerprint) {
    this.size = size;
    this.lastModified = lastModified;
    this.listing = listing;
    this.fingerprint = fingerprint;
  }
}
