/*
 * Holds one build's data as read from Jenkins: branch, "#number" name, URL, built commit, mapped
 * state, start time and result text, all fixed at construction and exposed through getters.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One build of a branch's job as Jenkins reports it. */
public final class JenkinsBuildInfo {
  private final RefName ref;
  private final String name;
  private final String url;
  /**
   * Null when the build reports no lastBuiltRevision with a SHA1.
   */
  private final @Nullable IdSource commitId;
  private final JenkinsState state;
  /**
   * Null when Jenkins gave no numeric timestamp.
   */
  private final @Nullable Date timestamp;
  /**
   * The raw Jenkins result, or "running" for a build that has none yet.
   */
  private final String description;

  JenkinsBuildInfo(@NotNull RefName ref, @NotNull String name, @NotNull String url, @Nullable IdSource commitId, @NotNull JenkinsState state, @Nullable Date timestamp, @NotNull String description) {
    this.ref = ref;
    this.name = name;
    this.url = url;
    this.commitId = commitId;
    this.state = state;
    this.timestamp = timestamp;
    this.description = description;
  }

  // the build's URL
  public @NotNull String getContext() {
    return url;
  }

  public @NotNull String getName() {
    return name;
  }

  public @NotNull RefName getRef() {
    return ref;
  }

  public @Nullable IdSource getCommitId() {
    return commitId;
  }

  public @NotNull JenkinsState getState() {
    return state;
  }

  public @Nullable Date getTimestamp() {
    return timestamp;
  }

  public @NotNull String getDescription() {
    return description;
  }
}
