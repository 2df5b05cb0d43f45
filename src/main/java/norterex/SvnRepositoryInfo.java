package norterex;

import java.nio.file.Path;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNURL;

/** An SVN repository to clone: its URL, what the server told about it, and the directory of the clone. */
public final class SvnRepositoryInfo {
  @NotNull private final SVNURL url;
  /**
   * The map given to the constructor is kept as is, not copied.
   */
  @NotNull private final Map<String, String> properties;
  @NotNull private final Path target;

  /**
   * Nothing is validated here; the annotations only state what callers must pass.
   */
  public SvnRepositoryInfo(@NotNull SVNURL url, @NotNull Map<String, String> properties, @NotNull Path target) {
    this.url = url;
    this.properties = properties;
    this.target = target;
  }

  @NotNull
  public SVNURL getUrl() {
    return url;
  }

  /** "root" (the repository root URL), "uuid" and "revision" (the latest revision). */
  @NotNull
  public Map<String, String> getProperties() {
    return properties;
  }

  @NotNull
  public Path getTarget() {
    return target;
  }
}
