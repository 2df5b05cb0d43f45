/*
 * Adapts a build status read from the hosting server to the CommitStatus shape the branches view
 * uses; each getter forwards to the wrapped info, turning its commit id text into a JGit object id
 * and its build state into a check state.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A GitHub commit status as the branches view shows it. */
final class HostedBuildStatus implements CommitStatus {
  @NotNull private final HostedBuildInfo info;

  HostedBuildStatus(@NotNull HostedBuildInfo info) {
    this.info = info;
  }

  @NotNull
  @Override
  public String getContext() {
    return info.getContext();
  }

  /**
   * The name repeats the context, so both getters return the same string.
   */
  @NotNull
  @Override
  public String getName() {
    return info.getContext();
  }

  @NotNull
  @Override
  public RefName getRef() {
    return info.getRef();
  }

  @Nullable
  @Override
  public IdSource getCommitId() {
    // The id text is parsed again on each call, and JGit's fromString expects a full hexadecimal
    // object id.
    return ObjectId.of(org.eclipse.jgit.lib.ObjectId.fromString(info.getCommitId()));
  }

  @NotNull
  @Override
  public CheckState getState() {
    return info.getState().toCheckState();
  }

  @Nullable
  @Override
  public Date getTimestamp() {
    return info.getUpdatedAt();
  }

  @NotNull
  @Override
  public String getDescription() {
    // With no description, the state's enum name is shown instead.
    return info.getDescription() != null ? info.getDescription() : info.getState().name();
  }
}
