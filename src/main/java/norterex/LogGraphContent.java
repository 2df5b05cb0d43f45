package norterex;

import org.jetbrains.annotations.NotNull;

/** The content of a log graph table: the graph's rows labelled with the refs the filter shows. */
final class LogGraphContent implements TableContent {
  final LogGraphController controller;
  private final RefFilter filter;
  private final TabData tabData;

  /**
   * Keeps the three objects it is given. The getters return those same instances, and the content
   * provider labels rows through this filter.
   */
  LogGraphContent(@NotNull LogGraphController controller, @NotNull RefFilter filter, @NotNull TabData tabData) {
    this.controller = controller;
    this.filter = filter;
    this.tabData = tabData;
  }

  @NotNull
  @Override
  public RefFilter getRefFilter() {
    return filter;
  }

  @NotNull
  @Override
  public TabData getTabData() {
    return tabData;
  }
}
