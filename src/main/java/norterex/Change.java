/*
 * Presents one working-tree file change as a ref-like entry, so that the RefEntry, ChangeRecord
 * and WalkerChange views all answer from the same repo path, file, working-tree kind and optional
 * index status. The symbolic and peeled queries answer false, and the target is the change itself.
 * Size and modification time are read from the file each time they are asked for. derive copies a
 * change with only its index status replaced.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A changed file (or untracked directory) of the working tree, listed in its directory's node. */
public final class Change implements RefEntry, ChangeRecord, WalkerChange {
  private final RepoPath filePath;
  private final File file;
  private final EntryStatus kind;
  private final @Nullable ModificationStatus status;
  private final Errors errors;

  public Change(@NotNull RepoPath filePath, @NotNull File file, @NotNull EntryStatus kind, @Nullable ModificationStatus status,
                @NotNull Errors errors) {
    this.filePath = filePath;
    this.file = file;
    this.kind = kind;
    this.status = status;
    this.errors = errors;
  }

  public static @NotNull Change derive(@NotNull Change change, @Nullable ModificationStatus status) {
    return new Change(change.filePath, change.file, change.kind, status, change.errors);
  }

  // the working-tree side differs from the index (modified, missing, untracked)
  public static boolean differs(@NotNull EntryStatus kind, @NotNull String fileName) {
    // The name filter is checked first, so a name it rejects never differs, whatever its kind.
    return Filters.accepts(fileName) && (kind == EntryStatus.MODIFIED || kind == EntryStatus.ASSUME_VALID_MODIFIED
        || kind == EntryStatus.CONTENT_MISSING || kind == EntryStatus.MISSING || kind == EntryStatus.UNTRACKED);
  }

  // the directory node the change is listed in
  public @NotNull RepoPath getPath() {
    return filePath.getNode();
  }

  @Override
  public @NotNull EntryStatus getRef() {
    return kind;
  }

  @Override
  public @NotNull String getFileName() {
    return filePath.getName();
  }

  @Override
  public @Nullable ModificationStatus getStatus() {
    return status;
  }

  public @NotNull Errors getErrors() {
    return errors;
  }

  @Override
  public boolean isSymbolic() {
    return false;
  }

  @Override
  public boolean isPeeled() {
    return false;
  }

  @Override
  public @NotNull RefEntry getTarget() {
    return this;
  }

  @Override
  public @NotNull ObjectId getObjectId() {
    // Unlike getPeeledId, which answers null, this method always throws, so callers must not ask a
    // working-tree change for its id.
    throw new UnsupportedOperationException("a working-tree change has no object id");
  }

  @Override
  public @Nullable ObjectId getPeeledId() {
    return null;
  }

  @Override
  public String getName() {
    return filePath.getPathString();
  }

  @Override
  public @Nullable RefListing getListing() {
    return null;
  }

  @Override
  public long getSize() {
    // File.length and File.lastModified both return 0 for a file that does not exist, such as a
    // missing entry.
    return file.length();
  }

  @Override
  public long getLastModified() {
    return file.lastModified();
  }

  @Override
  public @Nullable Object getFingerprint() {
    return null;
  }

  @Override
  public @NotNull File getFile() {
    return file;
  }

  @Override
  public String toString() {
    // Prints the index code, or a space when there is no index status, then the working-tree code,
    // then the path. The "" turns the expression into string concatenation, so the two chars are
    // joined as text rather than added as numbers.
    return (status != null ? status.getCode() : ' ') + "" + kind.getCode() + " " + filePath;
  }
}
