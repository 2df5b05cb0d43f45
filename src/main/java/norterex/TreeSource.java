package norterex;

import org.jetbrains.annotations.NotNull;

/** A remote as the source a pull integrates its branches from. */
public final class TreeSource {
  /**
   * A pull's source.
   */
  private final Remote remote;

  public TreeSource(@NotNull Remote remote) {
    this.remote = remote;
  }

  public @NotNull Remote getRemote() {
    return remote;
  }
}
