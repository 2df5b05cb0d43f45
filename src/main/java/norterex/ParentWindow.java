package norterex;

import org.jetbrains.annotations.NotNull;

/** The window a dialog belongs to. */
public interface ParentWindow extends Callback {
  static @NotNull ParentWindow of(@NotNull Callback callback) {
    // Any other callback is wrapped as a lambda over its getShell.
    return callback instanceof ParentWindow ? (ParentWindow) callback : callback::getShell;
  }
}
