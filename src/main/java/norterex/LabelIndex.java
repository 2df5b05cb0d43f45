package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Indexes the action ids of registered menus with the label they show under, prefixed by the menu path. */
public final class LabelIndex {
  private LabelIndex() {
  }

  /**
   * Maps each action id in the menus to "Menu > Label" ("std" style) or "Menu/Label" (any other
   * style); the first place an id is found wins. The registry keeps the labels for the items whose
   * action has no text of its own.
   */
  @NotNull
  public static Map<ActionKey, String> build(@NotNull MenuRegistry registry, @NotNull QJ labels, @NotNull String style) {
    // The registry gets the labels before its menus are walked.
    registry.setLabels(labels);
    // For example, "std" gives "File > Open" and any other style gives "File/Open".
    final String separator = "std".equals(style) ? " > " : "/";
    final Map<ActionKey, String> index = new HashMap<>();
    for (MenuModel menu : registry.getMenus()) {
      addMenu(index, menu, menu.getName(), labels, separator);
    }
    return index;
  }

  private static void addMenu(Map<ActionKey, String> index, MenuModel menu, String path, QJ labels, String separator) {
    for (Object entry : menu.getEntries()) {
      if (entry instanceof ActionItem) {
        final ActionKey id = ((ActionItem)entry).getId();
        // Only Qq ids can carry a label. Other ids, and Qq ids without a label, fall back to the
        // id's name.
        final String label = id instanceof Qq ? labels.getLabel((Qq)id) : null;
        // putIfAbsent keeps the first path found in menu order for an id that sits in several
        // menus.
        index.putIfAbsent(id, path + separator + (label != null ? label : id.getName()));
      }
      else if (entry instanceof MenuModel) {
        final MenuModel submenu = (MenuModel)entry;
        // Submenus extend the path, e.g. "Edit > Find > Next".
        addMenu(index, submenu, path + separator + submenu.getName(), labels, separator);
      }
    }
  }
}
