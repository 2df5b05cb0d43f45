package norterex;

import org.jetbrains.annotations.NotNull;

/** Holds the labels made for the graph's rows; update drops them, so they are made again as shown. */
final class RowHolder {
  private final RefLabelFactory factory;

  RowHolder(@NotNull RefLabelFactory factory) {
    this.factory = factory;
  }

  void update() {
    // Clearing the factory drops every label, so they are made again as rows are shown.
    factory.clear();
  }
}
