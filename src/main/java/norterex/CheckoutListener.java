package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Told when a command checked out a branch. */
public interface CheckoutListener {
  /**
   * branch is the one now checked out, not always the one asked for.
   */
  void checkedOut(@NotNull RefName branch, @Nullable Callback callback);
}
