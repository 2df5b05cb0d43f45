package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A request to show a commit (and select refs at it). */
final class RevealRequest {
  final IdSource commit;
  @Nullable
  final RefSelection refs;
  final RevealMode mode;

  RevealRequest(@NotNull IdSource commit, @Nullable RefSelection refs, @NotNull RevealMode mode) {
    this.commit = commit;
    this.refs = refs;
    this.mode = mode;
  }

  @Override
  public String toString() {
    // e.g. abc1234 [main] (SET); the refs are left out when null.
    return commit + (refs != null ? " " + refs.getRefNames() : "") + " (" + mode + ")";
  }
}
