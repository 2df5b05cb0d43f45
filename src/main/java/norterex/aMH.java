package norterex;

/** The parts of the repository window that can take the focus: commit message, working-tree files, graph. */
public enum aMH {
  /**
   * The constant names are used as they stand; renaming one changes what name() and valueOf()
   * give.
   */
  commit, wtFiles, graph
}
