package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives what a status scan finds; it is also the cancel context of the content reads.
 */
public interface ResultSink extends ContentContext {
  void acceptStatus(@NotNull StatusRecord record);

  /**
   * A decision arrives together with its node state.
   */
  void acceptDecision(@NotNull EntryDecision decision, @NotNull NodeState state);

  void acceptSubmodule(@NotNull SubmoduleStatus status);
}
