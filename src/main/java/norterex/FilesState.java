package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the files view of a commit shows: the repository, the commit, its first parent and the selected file. */
final class FilesState {
  /**
   * All fields are null, so hasFile() is false and the files panel shows nothing.
   */
  static final FilesState EMPTY = new FilesState(null, null, null, null);

  @Nullable final Path repository;
  @Nullable final IdSource commit;
  @Nullable final IdSource parent;
  @Nullable final String selectedPath;

  FilesState(@Nullable Path repository, @Nullable IdSource commit, @Nullable IdSource parent, @Nullable String selectedPath) {
    this.repository = repository;
    this.commit = commit;
    this.parent = parent;
    this.selectedPath = selectedPath;
  }

  /**
   * The parent is not required: a root commit has none and is still shown.
   */
  boolean hasFile() {
    return repository != null && commit != null && selectedPath != null;
  }
}
