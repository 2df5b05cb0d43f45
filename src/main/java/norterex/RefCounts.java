/*
 * Reads all refs once through JGit's RefDatabase. It records whether any ref lives under
 * refs/replace/ and how many milliseconds the read took. The result is held in final fields.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefDatabase;
import org.jetbrains.annotations.NotNull;

/**
 * One read of all refs of a repository: whether git-replace refs are among
 * them, and how long reading took.
 */
public final class RefCounts {
  private final boolean replaceRefs;
  private final long readDuration;

  RefCounts(boolean replaceRefs, long readDuration) {
    this.replaceRefs = replaceRefs;
    this.readDuration = readDuration;
  }

  static @NotNull RefCounts read(@NotNull Repository2 repository, boolean includeSymbolic) {
    final long start = System.nanoTime();
    boolean replaceRefs = false;
    try {
      final RefDatabase refDatabase = repository.repo.getRefDatabase();
      // With includeSymbolic the full list is used. Otherwise the prefix listing is used, and
      // symbolic refs are skipped in the loop.
      final List<Ref> refs = includeSymbolic ? refDatabase.getRefs() : refDatabase.getRefsByPrefix(RefDatabase.ALL);
      for (Ref ref : refs) {
        if (!includeSymbolic && ref.isSymbolic()) {
          continue;
        }
        replaceRefs |= ref.getName().startsWith("refs/replace/");
      }
    } catch (IOException e) {
      // unreadable refs count as none
    }
    // Dividing the nanoTime difference by 1,000,000 gives milliseconds; for example, 2,500,000 ns
    // becomes 2 ms. A duration is recorded even when reading failed.
    return new RefCounts(replaceRefs, (System.nanoTime() - start) / 1_000_000L);
  }

  public boolean hasReplaceRefs() {
    return replaceRefs;
  }

  // milliseconds
  public long getReadDuration() {
    return readDuration;
  }
}
