package norterex;

import org.jetbrains.annotations.Nullable;

/** Told the new filter text (null: no filter) after each change of a filter field. */
interface FilterCallback {
  /**
   * filterText is never empty: an empty field is reported as null.
   */
  void filterChanged(@Nullable String filterText);
}
