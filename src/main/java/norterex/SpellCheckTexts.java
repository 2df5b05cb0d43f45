package norterex;

/** Labels of the spell check menu. */
public final class SpellCheckTexts {
  private SpellCheckTexts() {
  }

  /**
   * The label of the menu item that adds a word to the user words.
   */
  public static String getAddWordLabel() {
    return "Add to Dictionary";
  }
}
