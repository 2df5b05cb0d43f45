package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** A Git repository to clone: its URL, the directory of the clone, and how much to fetch. */
public final class GitRepositoryInfo {
  @NotNull private final String url;
  @NotNull private final Path target;
  private final boolean fetchAll;
  private final boolean shallow;

  public GitRepositoryInfo(@NotNull String url, @NotNull Path target, boolean fetchAll, boolean shallow) {
    this.url = url;
    this.target = target;
    this.fetchAll = fetchAll;
    this.shallow = shallow;
  }

  @NotNull
  public String getUrl() {
    return url;
  }

  @NotNull
  public Path getTarget() {
    return target;
  }

  /** All branches, else only the one checked out. */
  public boolean isFetchAll() {
    return fetchAll;
  }

  /** Only the newest commit. */
  public boolean isShallow() {
    return shallow;
  }

  /** The URL, without a password in it; withTarget adds the directory of the clone. */
  @NotNull
  public String toDisplayString(boolean withTarget) {
    final String shown = url.replaceFirst("^([a-zA-Z][a-zA-Z0-9+.-]*://[^/@:]*):[^/@]*@", "$1@");
    // The arrow separates the URL from the clone's directory.
    return withTarget ? shown + " \u2192 " + PathFormatter.format(target) : shown;
  }
}
