package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The branches of the git-flow workflow as the repository's gitflow.* config names them. */
public final class WorkflowModel {
  private volatile boolean enabled = true;

  // gitflow.<key>, or the default when unset
  @Nullable String get(@NotNull UiContext context, @NotNull String key, @Nullable String defaultValue) {
    try {
      // An empty value and a GitException both give the default, so an unset key reads as the
      // default.
      final String value = context.git("config", "--get", "gitflow." + key).trim();
      return value.isEmpty() ? defaultValue : value;
    } catch (GitException e) {
      return defaultValue;
    }
  }

  @NotNull String developBranch(@NotNull UiContext context) {
    // Never null, since the default given is not null.
    return Objects.requireNonNull(get(context, "branch.develop", "develop"));
  }

  @NotNull String featurePrefix(@NotNull UiContext context) {
    return Objects.requireNonNull(get(context, "prefix.feature", "feature/"));
  }

  @NotNull String releasePrefix(@NotNull UiContext context) {
    return Objects.requireNonNull(get(context, "prefix.release", "release/"));
  }

  // whether the window offers the workflow's items
  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
