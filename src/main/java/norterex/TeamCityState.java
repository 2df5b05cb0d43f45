package norterex;

/** The state of a TeamCity build. */
public enum TeamCityState {
  success,
  failure,
  /**
   * Any build not finished yet, whatever its status.
   */
  pending,
  other
}
