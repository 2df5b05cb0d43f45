package norterex;

/** How new rows are shown: whether the selected row is scrolled into view. */
final class UpdateRowsParams {
  /**
   * True if the selected row is scrolled into view.
   */
  final boolean reveal;

  UpdateRowsParams(boolean reveal) {
    this.reveal = reveal;
  }
}
