package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Proposes repository paths for the text before the caret: the full paths and, if asked, their file
 * names, each tested with the filter of the typed prefix.
 */
public abstract class PathProposalProvider {
  /** The sorted proposals (strings) that the filter accepts. */
  public abstract List getProposals(Predicate filter);

  /**
   * A file name equal to its path (a top-level file) is neither tested nor added a second time.
   */
  protected void collectMatchingNames(@NotNull Set files, @NotNull Predicate filter, boolean withFileNames, @NotNull Set<String> names) {
    for (Object file : files) {
      final String path = pathOf(file);
      if (filter.test(path)) {
        names.add(path);
      }
      final String name = fileName(path);
      if (withFileNames && !name.equals(path) && filter.test(name)) {
        names.add(name);
      }
    }
  }

  /**
   * No filter here. File names equal to their path fall away in the set.
   */
  protected void collectAllNames(@NotNull Set files, boolean withFileNames, @NotNull Set<String> names) {
    for (Object file : files) {
      final String path = pathOf(file);
      names.add(path);
      if (withFileNames) {
        names.add(fileName(path));
      }
    }
  }

  protected @NotNull List toProposalList(@NotNull Set<String> names) {
    // The TreeSet sorts in natural String order and drops duplicates before the list is built.
    return new ArrayList<>(new TreeSet<>(names));
  }

  /**
   * Anything but a RepoPath goes through String.valueOf, so null becomes "null".
   */
  private static String pathOf(Object file) {
    return file instanceof RepoPath ? ((RepoPath)file).getPath() : String.valueOf(file);
  }

  private static String fileName(String path) {
    // Without a slash lastIndexOf gives -1, so the whole path is kept. Example: "src/a.txt" gives
    // "a.txt".
    return path.substring(path.lastIndexOf('/') + 1);
  }
}
