package norterex;

import org.jetbrains.annotations.NotNull;

/** The tool bar text and tooltip of the Checkout action. */
public final class CheckoutTexts {
  /**
   * Holds only static texts; never instantiated.
   */
  private CheckoutTexts() {
  }

  @NotNull
  public static String toolbarText() {
    return "Checkout";
  }

  @NotNull
  public static String toolbarTooltip() {
    return "Check out the selected branch or commit.";
  }
}
