package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The title of a repository in messages: its directory name, and the part cloned when it is not the whole. */
public final class RepositoryTitleFormatter {
  @NotNull
  public String format(@NotNull Path root, @NotNull RepoPath part) {
    final Path name = root.getFileName();
    // getFileName is null for a filesystem root, so the whole path stands in.
    final String title = name != null ? name.toString() : root.toString();
    // e.g. /work/app with part lib gives app/lib.
    return part.isRoot() ? title : title + "/" + part.getPath();
  }
}
