package norterex;

import org.jetbrains.annotations.NotNull;

/** One push of a push command: refspecs of a repository to a remote. */
final class PushEntry {
  final ViewHost host;
  final RemoteInfo remote;
  final RefSpecs specs;
  /**
   * One remote per entry, so pushing to several remotes takes several entries.
   */
  final ForceMode force;
  final boolean tags;

  PushEntry(@NotNull ViewHost host, @NotNull RemoteInfo remote, @NotNull RefSpecs specs, @NotNull ForceMode force, boolean tags) {
    this.host = host;
    this.remote = remote;
    this.specs = specs;
    this.force = force;
    this.tags = tags;
  }
}
