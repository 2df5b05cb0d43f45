package norterex;

/** The geometry of ref labels: inner padding, corner radius, and the vertical margin in the row. */
final class LabelSettings {
  final int padding;
  final int radius;
  final int margin;

  /**
   * Kept as given; nothing checks the values.
   */
  LabelSettings(int padding, int radius, int margin) {
    this.padding = padding;
    this.radius = radius;
    this.margin = margin;
  }
}
