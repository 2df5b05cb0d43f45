package norterex;

import java.math.BigInteger;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a working-tree scan keeps per repository root: its directory, scanner, target and attributes digest. */
public final class RepoStore {
  private final Path dir;
  private final RepoPath rootPath;
  private final @Nullable Scanner scanner;
  private @Nullable ScanTarget target;
  private @Nullable BigInteger attributesDigest;

  /**
   * scanner may be null; target and digest stay null until they are set.
   */
  public RepoStore(@NotNull Path dir, @NotNull RepoPath rootPath, @Nullable Scanner scanner) {
    this.dir = dir;
    this.rootPath = rootPath;
    this.scanner = scanner;
  }

  public @NotNull Path getDir() {
    return dir;
  }

  public @NotNull RepoPath getRootPath() {
    return rootPath;
  }

  public @Nullable Scanner getScanner() {
    return scanner;
  }

  public void setTarget(@NotNull ScanTarget target) {
    this.target = target;
  }

  // the working tree whose attributes files the digest covers
  public @NotNull ViewHost getState() {
    // Each call returns a new view over dir; the stored target and digest are not read.
    return () -> dir;
  }

  /**
   * Replaces the digest; earlier values are not kept.
   */
  public void setState(@NotNull BigInteger attributesDigest) {
    this.attributesDigest = attributesDigest;
  }
}
