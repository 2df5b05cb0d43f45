package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The remote to use: "origin" if configured, else the only/first remote. */
final class RemoteResolver {
  private RemoteResolver() {
  }

  static @Nullable Remote findRemote(@NotNull List<Remote> remotes) {
    // "origin" wins wherever it appears, else the first remote; an empty list gives null.
    for (Remote remote : remotes) {
      if ("origin".equals(remote.getName())) {
        return remote;
      }
    }
    return remotes.isEmpty() ? null : remotes.get(0);
  }
}
