package norterex;

import org.jetbrains.annotations.NotNull;

/** A feature operation's name and window, for the messages about why it can't run. */
final class OperationDescriptor extends DontShowAgainPrompt {
  /**
   * Keeps nothing of its own; name and window go to DontShowAgainPrompt.
   */
  OperationDescriptor(@NotNull String action, @NotNull Callback window) {
    super(action, window);
  }
}
