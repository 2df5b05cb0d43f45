package norterex;

import org.jetbrains.annotations.NotNull;

/** Told when the user chooses an item in a view. */
interface SelectionHandler {
  /**
   * Called with the chosen item's selection, which is never null.
   */
  void onSelect(@NotNull Selection selection);
}
