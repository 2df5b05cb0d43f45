package norterex;

import org.jetbrains.annotations.NotNull;

/** Told of each change a working-tree scan finds. */
public interface ScanChangeListener {
  /**
   * Called once for each change, as the scan finds it.
   */
  void onChange(@NotNull Change change);
}
