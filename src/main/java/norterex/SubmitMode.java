package norterex;

/** How pull requests are submitted. */
enum SubmitMode {
  /**
   * The only constant, so every submission has this mode.
   */
  NORMAL
}
