package norterex;

/** The style of a run of styled text: its colour role in the theme. */
enum TextStyle {
  /**
   * None of these keys has a built-in default in Theme.
   */
  MUTED("text.muted"), EMPHASIS("text.emphasis"), ERROR("text.error"), WARNING("text.warning");

  // the theme key of the colour
  final String colorKey;

  TextStyle(String colorKey) {
    this.colorKey = colorKey;
  }
}
