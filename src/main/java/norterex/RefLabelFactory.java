package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the ref labels of a graph row from the controller's graph, as its ref filter and
 * revelation mode say; keeps them until cleared (the row holder clears them when the graph changes).
 */
final class RefLabelFactory {
  private final LogGraphController controller;
  final TooltipBuilder tooltipBuilder;
  /**
   * Lists are cached per node only, regardless of the filter, so labels for a new filter need
   * clear() first.
   */
  private final Map<LogGraphNode, List<RefLabel>> labels = new HashMap<>();

  RefLabelFactory(@NotNull LogGraphController controller, @NotNull TooltipBuilder tooltipBuilder) {
    this.controller = controller;
    this.tooltipBuilder = tooltipBuilder;
  }

  @NotNull
  @SuppressWarnings("unchecked")
  List<RefLabel> labels(@NotNull LogGraphNode row, @NotNull RefFilter filter) {
    final ObjectLookup graph = controller.getLogFilter();
    if (graph == null) {
      // With no graph yet, nothing is cached, so a later call still builds the labels.
      return Collections.emptyList();
    }
    return labels.computeIfAbsent(row, r -> (List<RefLabel>)controller.collectRowsFor(r, filter, graph, controller.useSelectionRevelation()));
  }

  void clear() {
    labels.clear();
  }
}
