/*
 * Immutable value that pairs a submodule's path and a second path with a status kind, an optional
 * listing and an optional detail.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Status of a submodule or nested repository.
 */
public final class SubmoduleStatus {
  private final RepoPath path;
  private final RepoPath otherPath;
  private final @Nullable Listing listing;
  private final StatusKind kind;
  private final @Nullable String detail;

  public SubmoduleStatus(@NotNull RepoPath path, @NotNull RepoPath otherPath, @Nullable Listing listing, @NotNull StatusKind kind,
                         @Nullable String detail) {
    this.path = path;
    this.otherPath = otherPath;
    this.listing = listing;
    this.kind = kind;
    this.detail = detail;
  }

  public @NotNull RepoPath getPath() {
    return path;
  }

  public @NotNull RepoPath getOtherPath() {
    return otherPath;
  }

  public @Nullable Listing getListing() {
    return listing;
  }

  public @NotNull StatusKind getKind() {
    return kind;
  }

  @Override
  public String toString() {
    // Prints otherPath rather than path, and adds the detail in parentheses only when it is set,
    // giving "KIND other (detail)".
    return kind + " " + otherPath + (detail != null ? " (" + detail + ")" : "");
  }
}
