package norterex;

import org.jetbrains.annotations.NotNull;

/** Menu label helpers. */
public final class RH {
  private RH() {
  }

  /** The label of an item that asks for more input before it acts. */
  @NotNull
  public static String b(@NotNull String text) {
    // Delegates entirely to MenuTexts.ellipsized; the label format rules live there.
    return MenuTexts.ellipsized(text);
  }
}
