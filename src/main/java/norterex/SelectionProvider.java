package norterex;

/** Something whose selection a job reads afresh each time. */
interface SelectionProvider {
  /**
   * Called on every run, so a job sees the selection as it is then.
   */
  SelectionState getSelectionState();
}
