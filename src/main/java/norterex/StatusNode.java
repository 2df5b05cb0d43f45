/*
 * Holds one commit status entry, identified by branch, commit and context, and hands it out
 * through the GitHubNode, OrderedItem and HostedBuildInfo views. Every field is set once in the
 * constructor and only read afterwards.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit status (one context) of a branch's head commit on GitHub. */
public final class StatusNode implements GitHubNode, OrderedItem, HostedBuildInfo {
  @NotNull private final RefName ref;
  @NotNull private final String commitId;
  @NotNull private final String context;
  @NotNull private final BuildState state;
  @Nullable private final String targetUrl;
  @Nullable private final String description;
  @NotNull private final Date createdAt;
  /**
   * A number supplied by the creator and returned as is by getIndex; no ordering is computed here.
   */
  private final long index;

  public StatusNode(@NotNull RefName ref, @NotNull String commitId, @NotNull String context, @NotNull BuildState state, @Nullable String targetUrl,
                    @Nullable String description, @NotNull Date createdAt, long index) {
    this.ref = ref;
    this.commitId = commitId;
    this.context = context;
    this.state = state;
    this.targetUrl = targetUrl;
    this.description = description;
    this.createdAt = createdAt;
    this.index = index;
  }

  // one status per branch, commit and context
  @NotNull
  @Override
  public String getId() {
    // Example: branch "main", commit "abc123" and context "ci/build" give "main@abc123/ci/build".
    return ref.getName() + "@" + commitId + "/" + context;
  }

  /**
   * Returns the creation time, because the entry stores no separate update time. The Date object
   * is handed out as stored.
   */
  @NotNull
  @Override
  public Date getUpdatedAt() {
    return createdAt;
  }

  @Override
  public long getIndex() {
    return index;
  }

  @Override
  @NotNull
  public RefName getRef() {
    return ref;
  }

  @Override
  @NotNull
  public String getCommitId() {
    return commitId;
  }

  @Override
  @NotNull
  public String getContext() {
    return context;
  }

  @Override
  @NotNull
  public BuildState getState() {
    return state;
  }

  /**
   * This getter is no interface override, so the target URL is only reachable through the
   * StatusNode type.
   */
  @Nullable
  public String getTargetUrl() {
    return targetUrl;
  }

  @Override
  @Nullable
  public String getDescription() {
    return description;
  }
}
