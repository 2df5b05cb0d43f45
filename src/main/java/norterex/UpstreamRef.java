package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The upstream (remote-tracking branch) of a tracked branch. */
final class UpstreamRef {
  final RefName ref;

  UpstreamRef(@NotNull RefName ref) {
    this.ref = ref;
  }

  static boolean matches(@NotNull RefName name, @Nullable UpstreamRef upstream) {
    // A null upstream never matches.
    return upstream != null && upstream.ref.equals(name);
  }
}
