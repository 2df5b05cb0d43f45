package norterex;

import org.jetbrains.annotations.NotNull;

/** A local branch together with its upstream, both at one graph row. */
final class TrackedBranch {
  /**
   * Read directly as a field by TrackedRefResolver; the upstream is reached only through its
   * getter.
   */
  final RefName branch;
  private final UpstreamRef upstream;

  TrackedBranch(@NotNull RefName branch, @NotNull UpstreamRef upstream) {
    this.branch = branch;
    this.upstream = upstream;
  }

  @NotNull
  UpstreamRef getUpstream() {
    return upstream;
  }
}
