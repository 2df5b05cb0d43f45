package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The pull requests a search found; truncated when it had more pages than asked for. */
public final class PullRequestPage {
  /**
   * Kept as given, not copied.
   */
  @NotNull private final List<PullRequest> items;
  /**
   * True when the search had more pages than were read, so items may not be all matches.
   */
  private final boolean truncated;

  public PullRequestPage(@NotNull List<PullRequest> items, boolean truncated) {
    this.items = items;
    this.truncated = truncated;
  }

  @NotNull
  public List<PullRequest> getItems() {
    return items;
  }

  public boolean isTruncated() {
    return truncated;
  }
}
