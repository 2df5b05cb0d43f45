package norterex;

import org.jetbrains.annotations.NotNull;

/** Fills a menu each time it opens. */
@FunctionalInterface
public interface NO {
  /**
   * Called each time the menu opens, with the menu that is to be filled by this call.
   */
  void fill(@NotNull ActionSource menu);
}
