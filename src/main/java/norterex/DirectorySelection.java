/*
 * Holds the selected directories in a read-only set built from a copy of the given collection.
 * Entries with equal paths collapse to one and the first order is kept, so getCount counts
 * distinct directories.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The directories selected in a file view. */
public final class DirectorySelection {
  private final Set<DirectoryEntry> directories;

  public DirectorySelection(@NotNull Collection<DirectoryEntry> directories) {
    this.directories = Collections.unmodifiableSet(new LinkedHashSet<>(directories));
  }

  public int getCount() {
    return directories.size();
  }

  public @NotNull Set<DirectoryEntry> getDirectories() {
    return directories;
  }
}
