/*
 * Snapshots a file view's selection as three selection objects built once in the constructor. The
 * getters return those same objects unchanged, so commands see the files, directories and changes
 * as given when the context was made.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** The current selection of a file view, as handed to its commands. */
public final class FileViewSelection implements FileCommandContext {
  private final FileSelection files;
  private final DirectorySelection directories;
  private final ChangeSelection changes;

  public FileViewSelection(@NotNull Collection<FileEntry> files, @NotNull Collection<DirectoryEntry> directories,
                           @NotNull Collection<ChangeEntry> changes) {
    this.files = new FileSelection(files);
    this.directories = new DirectorySelection(directories);
    this.changes = new ChangeSelection(changes);
  }

  @Override
  public @NotNull FileSelection getFileSelection() {
    return files;
  }

  @Override
  public @NotNull DirectorySelection getDirectorySelection() {
    return directories;
  }

  @Override
  public @NotNull ChangeSelection getChangeSelection() {
    return changes;
  }
}
