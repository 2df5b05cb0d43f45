package norterex;

import org.jetbrains.annotations.NotNull;

/** A stash shown in the stashes view, with the details of its commit. */
public abstract class StashNodeBase {
  private final CommitDetails details;

  /**
   * The details are fixed at construction; every node carries exactly one.
   */
  protected StashNodeBase(@NotNull CommitDetails details) {
    this.details = details;
  }

  public @NotNull CommitDetails getDetails() {
    return details;
  }
}
