package norterex;

/** Told when the columns of a table were changed (shown, hidden, resized). */
interface ColumnListener {
  /**
   * Called after any show, hide or resize, with no detail of what changed.
   */
  void columnsChanged();
}
