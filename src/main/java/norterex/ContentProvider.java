package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a graph table shows of a row: the commit's details, its ref labels and its tooltip. */
interface ContentProvider {
  /**
   * Null when there are no details for the row.
   */
  @Nullable
  CommitDetails getDetails(@NotNull LogGraphNode row);

  @NotNull
  List<RefLabel> getLabels(@NotNull LogGraphNode row);

  void appendTooltip(@NotNull LogGraphNode row, @NotNull Content content);

  // the widget that shows the rows, repainted when details arrive
  void setViewer(@NotNull Object viewer);
}
