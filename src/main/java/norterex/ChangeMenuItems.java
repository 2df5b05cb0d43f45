/*
 * Appends the file actions as three groups divided by separators: ignore, then conflict handling,
 * then blame and history. Every item is given the same filter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The file items of the Changes menu: ignoring, conflicts, blame and history. */
public final class ChangeMenuItems {
  private ChangeMenuItems() {
  }

  public static void appendFileItems(@NotNull MenuModel menu, @NotNull MenuFilter filter, @NotNull MenuContext context) {
    // Only Ignore and Solve Conflicts get their labels through MenuTexts.ellipsized; the other
    // labels are used as written.
    menu.addLabeledAction(ActionIds.IGNORE, MenuTexts.ellipsized("Ignore"), filter);
    menu.addSeparator();
    menu.addLabeledAction(ActionIds.TAKE_OURS, "Take Ours", filter);
    menu.addLabeledAction(ActionIds.TAKE_THEIRS, "Take Theirs", filter);
    menu.addLabeledAction(ActionIds.SOLVE_CONFLICTS, MenuTexts.ellipsized("Solve Conflicts"), filter);
    menu.addSeparator();
    menu.addLabeledAction(ActionIds.BLAME, "Blame", filter);
    menu.addLabeledAction(ActionIds.HISTORY_SHOW, "Show History", filter);
  }
}
