package norterex;

/** Where a pull request submission comes from. */
enum SubmitSource {
  /**
   * The only constant, so every submission has this source.
   */
  DEFAULT
}
