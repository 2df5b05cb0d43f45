package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The remote a feature run fetches from and pushes to: that of the feature branch's upstream, else of the main branch. */
final class IntegrateChoice {
  private final RemoteInfo source;

  private IntegrateChoice(@NotNull RemoteInfo source) {
    this.source = source;
  }

  // null (after telling the user) when neither branch has a remote
  static @Nullable IntegrateChoice of(@NotNull FeatureContext context, @NotNull DontShowAgainPrompt prompt, @NotNull RefName mainBranch,
                                      @NotNull RefName head) {
    // The user has already been told when this gives null.
    final RemoteInfo remote = remoteOf(context.getHeadInfo(), prompt, mainBranch, head);
    return remote != null ? new IntegrateChoice(remote) : null;
  }

  static @Nullable RemoteInfo remoteOf(@NotNull HeadInfo headInfo, @NotNull DontShowAgainPrompt prompt, @NotNull RefName mainBranch,
                                       @NotNull RefName head) {
    final RefName upstream = headInfo.getGraphContext().getTrackedBranch(head);
    // The upstream's remote wins; the main branch's remote is used only when head has no upstream
    // or it has no remote.
    final RemoteInfo remote = upstream != null && upstream.getRemote() != null ? upstream.getRemote() : mainBranch.getRemote();
    // The prompt is shown only when both lack a remote.
    if (remote == null) {
      prompt.show("stdFeatureNoRemote", "The branches have no remote.",
                  "Neither '" + head.getDisplayName() + "' nor '" + mainBranch.getDisplayName() + "' belong to a remote.");
    }
    return remote;
  }

  @NotNull RemoteInfo getSource() {
    return source;
  }
}
