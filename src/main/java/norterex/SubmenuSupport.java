package norterex;

import org.jetbrains.annotations.NotNull;

/** Adds the submenu that an action id stands for (its items filled when shown) to a menu. */
public final class SubmenuSupport {
  private SubmenuSupport() {
  }

  /** Adds a submenu named by the id's label, holding the placeholder that the id names. */
  public static void addSubmenu(@NotNull Qq id, @NotNull MenuModel menu, @NotNull MenuFilter filter, @NotNull MenuContext context) {
    final String label = filter.getLabel(id);
    // Falls back to the id's name when the filter has no label for it.
    final MenuModel submenu = new MenuModel(label != null ? label : id.getName());
    // The placeholder stands in for the items, which are filled in when the submenu is shown.
    submenu.addPlaceholder(id.getName());
    menu.addItem(submenu);
  }
}
