package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Owns a scanned subtree: maps its relative paths into the whole tree and names its scan source.
 */
public interface ScanOwner {
  @NotNull RepoPath resolve(@NotNull RepoPath path);

  /**
   * Null when the subtree names no scan source.
   */
  @Nullable ScanSource getScanSource();
}
