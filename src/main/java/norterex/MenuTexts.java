package norterex;

import org.jetbrains.annotations.NotNull;

/** Text helpers for menu labels. */
public final class MenuTexts {
  private MenuTexts() {
  }

  /** The label of an item that opens a dialog: the text followed by an ellipsis. */
  @NotNull
  public static String ellipsized(@NotNull String text) {
    // Three ASCII dots, not the ellipsis character: "Open" gives "Open...".
    return text + "...";
  }
}
