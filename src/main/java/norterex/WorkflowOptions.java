package norterex;

/** The options of a window that follows the git-flow workflow. */
public class WorkflowOptions extends Options {
  /**
   * readOnly is handed to Options unchanged.
   */
  public WorkflowOptions(boolean readOnly) {
    super(readOnly);
  }
}
