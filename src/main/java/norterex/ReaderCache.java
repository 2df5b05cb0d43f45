package norterex;

import java.util.HashMap;
import java.util.Map;

/**
 * Filter output kept per file and filter, so a file is filtered once per scan.
 */
final class ReaderCache {
  /**
   * Nothing is evicted; entries stay until clear(), and the cached arrays are shared, not copied.
   */
  private final Map<CacheKey<RepoPath, String, Long>, byte[]> entries = new HashMap<>();

  byte[] get(CacheKey<RepoPath, String, Long> key) {
    return entries.get(key);
  }

  void put(CacheKey<RepoPath, String, Long> key, byte[] content) {
    entries.put(key, content);
  }

  void clear() {
    entries.clear();
  }
}
