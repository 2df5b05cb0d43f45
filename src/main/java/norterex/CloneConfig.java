package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** What to clone where: the remote URL, the new repository's directory and the Git to clone with. */
final class CloneConfig {
  /**
   * All three are fixed at construction. CloneSupport passes url after "--", so a URL starting
   * with a dash stays a URL.
   */
  @NotNull private final String url;
  @NotNull private final Path target;
  @NotNull private final GitExecutable git;

  CloneConfig(@NotNull String url, @NotNull Path target, @NotNull GitExecutable git) {
    this.url = url;
    this.target = target;
    this.git = git;
  }

  @NotNull GitExecutable getGit() {
    return git;
  }

  @NotNull String getUrl() {
    return url;
  }

  @NotNull Path getTarget() {
    return target;
  }
}
