package norterex;

import org.jetbrains.annotations.NotNull;

/** A JIRA issue tracker of a repository: its server URL and project key. */
public final class JiraConfig {
  private final String url;
  private final String project;

  /**
   * Holds the values as given; neither is checked or normalized.
   */
  public JiraConfig(@NotNull String url, @NotNull String project) {
    this.url = url;
    this.project = project;
  }

  public @NotNull String getUrl() {
    return url;
  }

  public @NotNull String getProject() {
    return project;
  }
}
