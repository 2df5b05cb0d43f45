/*
 * Wraps one chosen Remote and shows it by its name alone, whatever URL that remote holds.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The remote chosen for an operation. */
public final class RemoteSelection {
  private final Remote remote;

  public RemoteSelection(@NotNull Remote remote) {
    this.remote = remote;
  }

  public @NotNull Remote getRemote() {
    return remote;
  }

  @Override
  public String toString() {
    return remote.getName();
  }
}
