package norterex;

// Values of the `update.check` preference.
public enum UpdateCheckMode {
  /**
   * UpdateSettings reads any stored value other than "disabled" as AUTOMATIC.
   */
  DISABLED, AUTOMATIC
}
