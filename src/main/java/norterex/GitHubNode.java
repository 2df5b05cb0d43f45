package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** A node of the GitHub API that the node cache keeps: its id and when it last changed. */
public interface GitHubNode {
  @NotNull
  String getId();

  @NotNull
  Date getUpdatedAt();
}
