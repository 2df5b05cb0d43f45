package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings kept in a repository's Git config: the issue tracker ({@code norterex.issueTracker.type = jira},
 * {@code .url}, {@code .project}) and the sign-off default ({@code format.signOff}).
 */
public final class RepositorySettings {
  // an instance stands for these settings where a dialog is handed them (the clone wizard)
  RepositorySettings() {
  }

  /** The tracker's configuration (a JiraConfig) and its type; (null, null) when none is configured. */
  public static @NotNull LicenseResult<Object, String> getIssueTrackerConfig(@Nullable GitConfig config) {
    if (config == null) {
      return new LicenseResult<>(null, null);
    }
    final String type = config.getString("norterex", "issueTracker", "type");
    final String url = config.getString("norterex", "issueTracker", "url");
    final String project = config.getString("norterex", "issueTracker", "project");
    // The type matches in any case. URL and project must be non-blank and are stored trimmed.
    if ("jira".equalsIgnoreCase(type) && url != null && !url.isBlank() && project != null && !project.isBlank()) {
      return new LicenseResult<>(new JiraConfig(url.trim(), project.trim()), "jira");
    }
    // Any other type, or jira without URL or project, gives no config but keeps the raw type (null
    // when unset).
    return new LicenseResult<>(null, type);
  }

  /** Whether commits of the repository get a Signed-off-by line by default. */
  public static boolean isSignOffEnabled(@NotNull HeadInfo root) {
    final Config config = root.getConfig();
    // No config, or no format.signOff entry, means off.
    return config != null && config.getBoolean("format", null, "signOff", false);
  }
}
