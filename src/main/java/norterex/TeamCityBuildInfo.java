/*
 * Holds one TeamCity build as fetched for a branch, fixed at construction and read only through
 * getters.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One build of a branch as TeamCity reports it. */
public final class TeamCityBuildInfo {
  private final RefName ref;
  private final String number;
  private final String webUrl;
  /**
   * Null when TeamCity listed no usable revision for the build.
   */
  private final @Nullable IdSource commitId;
  private final TeamCityState state;
  /**
   * Null for an unfinished build or an unreadable finish date.
   */
  private final @Nullable Date finished;
  private final String statusText;

  TeamCityBuildInfo(@NotNull RefName ref, @NotNull String number, @NotNull String webUrl, @Nullable IdSource commitId, @NotNull TeamCityState state, @Nullable Date finished, @NotNull String statusText) {
    this.ref = ref;
    this.number = number;
    this.webUrl = webUrl;
    this.commitId = commitId;
    this.state = state;
    this.finished = finished;
    this.statusText = statusText;
  }

  // the build's web page
  public @NotNull String getContext() {
    return webUrl;
  }

  /**
   * The build number with a leading '#', e.g. "#42".
   */
  public @NotNull String getName() {
    return number;
  }

  public @NotNull RefName getRef() {
    return ref;
  }

  public @Nullable IdSource getCommitId() {
    return commitId;
  }

  public @NotNull TeamCityState getState() {
    return state;
  }

  public @Nullable Date getTimestamp() {
    return finished;
  }

  /**
   * The status text, or the state when TeamCity gave none.
   */
  public @NotNull String getDescription() {
    return statusText;
  }
}
