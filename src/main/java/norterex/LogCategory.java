package norterex;

/** The kinds of log a workflow log shows. */
public enum LogCategory {
  /**
   * Lower-case constant, so valueOf needs exactly "log".
   */
  log
}
