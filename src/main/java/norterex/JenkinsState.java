package norterex;

/** The state of a Jenkins build. */
public enum JenkinsState {
  success,
  failure,
  /**
   * Still building, or no result reported yet.
   */
  pending,
  /**
   * Any finished result but SUCCESS or FAILURE.
   */
  other
}
