/*
 * Appends labelled actions to a MenuModel in three groups, for views, staging and commits, each in
 * a fixed order, and every item gets the same filter. Discard, Commit and Edit Commit Message get
 * their labels from MenuTexts.ellipsized, the others plain text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The menu parts of the working tree: its views, staging and committing. */
public final class LocalMenuItems {
  private LocalMenuItems() {
  }

  public static void appendViewItems(@NotNull MenuModel menu, @NotNull MenuFilter filter, @NotNull MenuContext context) {
    menu.addLabeledAction(ActionIds.FILES_VIEW, "Files", filter);
    // The Changes label comes from ViewTitles rather than a literal.
    menu.addLabeledAction(ActionIds.CHANGES_VIEW, ViewTitles.changes(), filter);
    menu.addLabeledAction(ActionIds.BRANCHES_VIEW, "Branches", filter);
    menu.addLabeledAction(ActionIds.GRAPH_VIEW, "Graph", filter);
    menu.addLabeledAction(ActionIds.DETAILS_VIEW, "Details", filter);
  }

  public static void appendStagingItems(@NotNull MenuModel menu, @NotNull MenuFilter filter, @NotNull MenuContext context) {
    menu.addLabeledAction(ActionIds.STAGE, "Stage", filter);
    menu.addLabeledAction(ActionIds.UNSTAGE, "Unstage", filter);
    menu.addLabeledAction(ActionIds.DISCARD, MenuTexts.ellipsized("Discard"), filter);
  }

  public static void appendCommitItems(@NotNull MenuModel menu, @NotNull MenuFilter filter, @NotNull MenuContext context) {
    menu.addLabeledAction(ActionIds.COMMIT, MenuTexts.ellipsized("Commit"), filter);
    menu.addLabeledAction(ActionIds.EDIT_MESSAGE, MenuTexts.ellipsized("Edit Commit Message"), filter);
  }
}
