package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit status read from the hosting server for a branch. */
public interface HostedBuildInfo {
  @NotNull RefName getRef();

  /**
   * As text; HostedBuildStatus parses it as a hex object id.
   */
  @NotNull String getCommitId();

  @NotNull String getContext();

  @NotNull BuildState getState();

  @Nullable String getDescription();

  @NotNull Date getUpdatedAt();
}
