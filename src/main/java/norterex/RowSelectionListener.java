package norterex;

/** Told when the selected rows of the graph changed. */
interface RowSelectionListener {
  /**
   * Carries no rows. Listeners read the new selection themselves.
   */
  void rowSelectionChanged();
}
