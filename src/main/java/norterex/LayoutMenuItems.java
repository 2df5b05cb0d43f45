/*
 * Appends the zoom items to a View menu, and the layout and perspective items to a Window menu.
 * Each action is registered through the filter together with the label it shows.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The layout items of the View and Window menus. */
public final class LayoutMenuItems {
  private LayoutMenuItems() {
  }

  public static void appendViewItems(@NotNull MenuModel menu, @NotNull MenuFilter filter, @NotNull MenuContext context) {
    // The leading separator sets these items apart from what the menu already holds, so call this
    // after the menu's own items are added.
    menu.addSeparator();
    menu.addLabeledAction(ActionIds.VIEW_ZOOM_IN, "Zoom In", filter);
    menu.addLabeledAction(ActionIds.VIEW_ZOOM_OUT, "Zoom Out", filter);
  }

  public static void appendWindowItems(@NotNull MenuModel menu, @NotNull MenuFilter filter, @NotNull MenuContext context) {
    menu.addSeparator();
    menu.addLabeledAction(ActionIds.DEFAULT_LAYOUT, "Default Layout", filter);
    menu.addLabeledAction(ActionIds.RESET_LAYOUT, "Reset Layout", filter);
    menu.addLabeledAction(ActionIds.MAIN_PERSPECTIVE, "Main Perspective", filter);
    menu.addLabeledAction(ActionIds.REVIEW_PERSPECTIVE, "Review Perspective", filter);
    // The trailing separator keeps any later Window items apart from the layout group.
    menu.addSeparator();
  }
}
