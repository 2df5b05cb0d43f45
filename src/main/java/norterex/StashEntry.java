package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One stash: its reflog spec ("stash@{0}"), message and commit.
 */
public final class StashEntry {
  /**
   * The number in stash@{n} shifts when stashes are pushed or dropped, so a kept spec may later
   * name another stash.
   */
  private final String spec;
  private final String name;
  private final Commit commit;
  private final CommitDetails details;

  public StashEntry(@NotNull String spec, @NotNull String name, @NotNull Commit commit, @NotNull CommitDetails details) {
    this.spec = spec;
    this.name = name;
    this.commit = commit;
    this.details = details;
  }

  public @NotNull String getSpec() {
    return spec;
  }

  // the stash message, e.g. "WIP on main: 1234567 subject"
  public @NotNull String getName() {
    return name;
  }

  public @NotNull Commit getCommit() {
    return commit;
  }

  public @NotNull CommitDetails getDetails() {
    return details;
  }
}
