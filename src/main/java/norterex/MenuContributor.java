package norterex;

import org.jetbrains.annotations.NotNull;

/** Adds its items to a menu as it opens. */
public interface MenuContributor {
  /**
   * Called as the menu opens; the builder takes items only during this call.
   */
  void contribute(@NotNull MenuBuilder menu);
}
