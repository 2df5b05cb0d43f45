package norterex;

/** Whether a commit is shown in the model's graph. */
public enum Visibility {
  /**
   * Just two states: a commit is either shown in the graph or hidden.
   */
  VISIBLE, HIDDEN
}
