package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The TeamCity server that builds a repository: the endpoint with {repository} replaced by its name. */
public final class TeamCityBuildLocator {
  private final ServiceUrl url;

  private TeamCityBuildLocator(@NotNull ServiceUrl url) {
    this.url = url;
  }

  public static @Nullable TeamCityBuildLocator of(@NotNull RepoLocation location, @Nullable String endpoint) {
    // No endpoint, no locator. Every {repository} is replaced, e.g. "builds/{repository}" for app
    // gives "builds/app".
    return endpoint != null ? new TeamCityBuildLocator(new ServiceUrl(endpoint.replace("{repository}", location.getName()))) : null;
  }

  public @NotNull ServiceUrl getUrl() {
    return url;
  }
}
