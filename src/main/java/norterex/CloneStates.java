package norterex;

import org.jetbrains.annotations.NotNull;

/** The states the clone wizard starts in. */
public final class CloneStates {
  private CloneStates() {
  }

  /** Nothing found yet: the source is still to be given. */
  public static @NotNull CloneState initial() {
    // Kind NONE, with every other field null.
    return CloneState.none();
  }
}
