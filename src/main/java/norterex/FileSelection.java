/*
 * Holds a fixed, read-only copy of a file view's selected entries in the given order.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The files selected in a file view. */
public final class FileSelection {
  private final List<FileEntry> files;

  public FileSelection(@NotNull Collection<FileEntry> files) {
    // Copied, so later changes to the caller's collection do not show here.
    this.files = Collections.unmodifiableList(new ArrayList<>(files));
  }

  public boolean hasSelection() {
    return !files.isEmpty();
  }

  public @NotNull Collection<FileEntry> getFiles() {
    return files;
  }
}
