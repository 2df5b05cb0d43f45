package norterex;

import org.jetbrains.annotations.Nullable;

/** A loaded model and the UI action installing it; both null when the refresh was skipped. */
final class RefreshOutcome {
  @Nullable final RepositoryState model;
  @Nullable final ActionResult action;

  /**
   * A skipped refresh has a null action, so callers must check it before running it.
   */
  RefreshOutcome(@Nullable RepositoryState model, @Nullable ActionResult action) {
    this.model = model;
    this.action = action;
  }
}
