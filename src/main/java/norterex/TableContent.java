package norterex;

import org.jetbrains.annotations.NotNull;

/** What a graph table is filled from: the filter of the refs it labels, and the tab it is in. */
interface TableContent {
  @NotNull
  RefFilter getRefFilter();

  /**
   * Names the tab, and so the saved state the table uses.
   */
  @NotNull
  TabData getTabData();
}
