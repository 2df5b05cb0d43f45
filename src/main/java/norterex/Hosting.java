package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The web pages of pull requests on the hosting of a repository (GitHub's layout: /pull/N, /compare/BRANCH). */
public final class Hosting {
  /**
   * Starts from the system property norterex.hosting.url; volatile, so a URL set from the settings
   * action is seen on every thread.
   */
  private volatile @Nullable String baseUrl = System.getProperty("norterex.hosting.url");

  // the configured hosting URL, else the web URL of the repository's remote
  public @Nullable String repositoryUrl(@NotNull UiContext context) {
    final String configured = baseUrl;
    // A blank configured URL counts as unset, so the remote's web URL is used.
    return configured != null && !configured.isBlank() ? configured : new LinkResolver().repositoryUrl(context);
  }

  public void setBaseUrl(@Nullable String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public @Nullable String getBaseUrl() {
    return baseUrl;
  }

  public @Nullable String pullRequestUrl(@NotNull UiContext context, @NotNull String number) {
    final String base = repositoryUrl(context);
    // For number 42 the page is the base followed by /pull/42.
    return base != null ? base + "/pull/" + number : null;
  }

  // the page that creates a pull request of the branch
  public @Nullable String createUrl(@NotNull UiContext context, @NotNull String branch) {
    final String base = repositoryUrl(context);
    return base != null ? base + "/compare/" + branch + "?expand=1" : null;
  }
}
