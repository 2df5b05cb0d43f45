package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The Jenkins (multibranch) job of a repository: the endpoint with {repository} replaced by its name. */
public final class JenkinsJob {
  private final ServiceUrl url;

  private JenkinsJob(@NotNull ServiceUrl url) {
    this.url = url;
  }

  public static @Nullable JenkinsJob of(@NotNull RepoLocation location, @Nullable String endpoint) {
    return endpoint != null ? new JenkinsJob(new ServiceUrl(endpoint.replace("{repository}", location.getName()))) : null;
  }

  public @NotNull ServiceUrl getUrl() {
    return url;
  }
}
