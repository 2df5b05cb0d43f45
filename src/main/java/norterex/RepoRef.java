package norterex;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** A repository known to the window: its root directory and the name it is listed under. */
final class RepoRef implements RepoItem, aHn {
  @NotNull private final Path path;
  @NotNull private final String name;

  RepoRef(@NotNull Path path, @NotNull String name) {
    this.path = path;
    this.name = name;
  }

  /** A repository listed under the name of its directory. */
  static @NotNull RepoRef of(@NotNull Path path) {
    // A root such as "/" has no file name, so the whole path becomes the name.
    final Path fileName = path.getFileName();
    return new RepoRef(path, fileName != null ? fileName.toString() : path.toString());
  }

  // the repository on its hosting server, for a hosted repository
  private @org.jetbrains.annotations.Nullable RepositoryId hostedId;

  /** A repository on a hosting server, listed as owner/name. */
  static @NotNull RepoRef hosted(@NotNull RepositoryId id) {
    // The path here is the relative owner/name, not a directory on disk, and getRoot returns the
    // same value.
    final RepoRef ref = new RepoRef(java.nio.file.Paths.get(id.getOwner(), id.getName()), id.toString());
    ref.hostedId = id;
    return ref;
  }

  @org.jetbrains.annotations.Nullable RepositoryId getHostedId() {
    return hostedId;
  }

  // what the caches of the hosting clients are keyed by
  @NotNull String getKey() {
    // Hosted repositories key by their owner/name id, local ones by their path string.
    return hostedId != null ? hostedId.toString() : path.toString();
  }

  @NotNull Path getPath() {
    return path;
  }

  @NotNull Path getRoot() {
    return path;
  }

  @Override
  public @NotNull RepoRef a_4() {
    return this;
  }

  @NotNull String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    // hostedId takes no part in equality or the hash, so refs with the same path and name are
    // equal.
    return o instanceof RepoRef && ((RepoRef) o).path.equals(path) && ((RepoRef) o).name.equals(name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(path, name);
  }

  @Override
  public String toString() {
    return name + " (" + path + ")";
  }
}
