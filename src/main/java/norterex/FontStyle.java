package norterex;

/** How a marker or text is emphasized. */
enum FontStyle {
  /**
   * Lower-case constants: name() and valueOf use "normal" and "bold" as written.
   */
  normal, bold
}
