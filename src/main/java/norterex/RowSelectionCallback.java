package norterex;

/** Called by a graph table when its selection changed. */
@FunctionalInterface
interface RowSelectionCallback {
  /**
   * Carries no selection. Implementations read it from the table themselves.
   */
  void selectionChanged();
}
