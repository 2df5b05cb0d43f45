package norterex;

/** The view a launch request asks for. */
public enum LaunchView {
  /**
   * Constant names are used as written, so renaming them changes what name() and valueOf accept.
   */
  wt, log, blame, deepGit
}
