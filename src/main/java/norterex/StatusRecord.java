/*
 * Carries the status of one file as a value: two repository paths, two flags, an optional index
 * listing, the working tree details, LFS information, a size and a modification time. All of them
 * are fixed in the constructor, and only the paths, listing and details can be read back.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Status of one file: its index path, its working tree path, the index listing and the working
 * tree details.
 */
public final class StatusRecord {
  private final RepoPath path;
  private final RepoPath otherPath;
  private final boolean present;
  private final boolean foundAlternate;
  /**
   * The only field that may be null; the other reference arguments are marked not null.
   */
  private final @Nullable Listing listing;
  private final StatusDetails details;
  private final LfsInfo lfsInfo;
  private final long size;
  private final long mtimeMillis;

  public StatusRecord(@NotNull RepoPath path, @NotNull RepoPath otherPath, boolean present, boolean foundAlternate, @Nullable Listing listing,
                      @NotNull StatusDetails details, @NotNull LfsInfo lfsInfo, long size, long mtimeMillis) {
    this.path = path;
    this.otherPath = otherPath;
    this.present = present;
    this.foundAlternate = foundAlternate;
    this.listing = listing;
    this.details = details;
    this.lfsInfo = lfsInfo;
    this.size = size;
    this.mtimeMillis = mtimeMillis;
  }

  public @NotNull RepoPath getPath() {
    return path;
  }

  public @NotNull RepoPath getOtherPath() {
    return otherPath;
  }

  /**
   * Callers must handle null here, unlike the other getters, which return their non-null
   * constructor arguments.
   */
  public @Nullable Listing getListing() {
    return listing;
  }

  public @NotNull StatusDetails getDetails() {
    return details;
  }
}
