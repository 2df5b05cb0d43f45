package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The remote a Finish run works with (see IntegrateChoice). */
final class Configurator {
  private final RemoteInfo selection;

  /**
   * The constructor is private, so only create builds a Configurator, and only with a non-null
   * remote.
   */
  private Configurator(@NotNull RemoteInfo selection) {
    this.selection = selection;
  }

  // null (after telling the user) when neither branch has a remote
  static @Nullable Configurator create(@NotNull FeatureRequest request, @NotNull OperationDescriptor operation, @NotNull RefName mainBranch,
                                       @NotNull RefName featureBranch) {
    // The remote is chosen by IntegrateChoice.remoteOf. When it returns null, no Configurator is
    // made.
    final RemoteInfo remote = IntegrateChoice.remoteOf(request.getHeadInfo(), operation, mainBranch, featureBranch);
    return remote != null ? new Configurator(remote) : null;
  }

  @NotNull RemoteInfo getSelection() {
    return selection;
  }
}
