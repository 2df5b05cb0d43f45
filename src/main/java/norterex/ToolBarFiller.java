package norterex;

import org.jetbrains.annotations.NotNull;

/** Adds the items of a header strip's tool bar. */
interface ToolBarFiller {
  /**
   * Called with the strip whose tool bar gets the items.
   */
  void fill(@NotNull RepoList strip);
}
