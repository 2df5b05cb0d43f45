package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The menus of a window by name; shows one as a popup or fills an SWT menu from it. */
public final class MenuRegistry {
  private final Map<String, MenuModel> menus = new LinkedHashMap<>();
  @Nullable private QJ labels;

  public void add(@NotNull MenuModel menu) {
    // A second menu of the same name replaces the first but keeps its place in the order.
    menus.put(menu.getName(), menu);
  }

  /** The menu of the name; fails when none is registered under it. */
  @NotNull
  public MenuModel getMenu(@NotNull String name) {
    final MenuModel menu = menus.get(name);
    if (menu == null) {
      throw new IllegalStateException("no menu " + name);
    }
    return menu;
  }

  @NotNull
  List<MenuModel> getMenus() {
    // A copy in registration order; changing it leaves the registry alone.
    return new ArrayList<>(menus.values());
  }

  /** The labels that items of actions without a text of their own show. */
  void setLabels(@NotNull QJ labels) {
    this.labels = labels;
  }

  /** Shows the menu named in the params as a popup on their control at the position. */
  public void show(@NotNull ActionContext context, @NotNull ActionParams params, @NotNull Point position) {
    // A missing or unknown menu name fails in getMenu; CONTROL must hold a Control.
    final MenuModel model = getMenu((String)params.get(MenuOptions.MENU));
    final Control control = (Control)params.get(MenuOptions.CONTROL);
    final Menu popup = new Menu(control);
    fill(popup, model, context, params);
    // Disposed after the current event handling, so an item selection that follows Hide still
    // reaches its item.
    popup.addListener(SWT.Hide, event -> control.getDisplay().asyncExec(popup::dispose));
    popup.setLocation(position);
    popup.setVisible(true);
  }

  /** Adds the menu's entries to an SWT menu: an item per registered action, enabled by its state. */
  public void fill(@NotNull Menu target, @NotNull MenuModel model, @NotNull ActionContext context, @NotNull ActionParams params) {
    final ActionSource source = new ActionSource(target);
    for (Object entry : model.getEntries()) {
      if (entry == MenuModel.SEPARATOR) {
        source.a_2();
      }
      else if (entry instanceof ActionItem) {
        final ActionItem item = (ActionItem)entry;
        final Trigger trigger = context.find(item.getId());
        // Ids without a registered trigger give no item.
        if (trigger != null) {
          // Only an empty text gets the label, and it stays set on the shared trigger afterwards.
          if (trigger.text.isEmpty() && labels != null && item.getId() instanceof Qq) {
            final String label = labels.getLabel((Qq)item.getId());
            if (label != null) {
              trigger.setText(label);
            }
          }
          source.add(trigger);
        }
      }
      else if (entry instanceof MenuModel) {
        final MenuModel submodel = (MenuModel)entry;
        final MenuItem cascade = new MenuItem(target, SWT.CASCADE);
        cascade.setText(submodel.getName());
        final Menu submenu = new Menu(cascade);
        cascade.setMenu(submenu);
        fill(submenu, submodel, context, params);
        // A submenu with no items shows disabled.
        cascade.setEnabled(submenu.getItemCount() > 0);
      }
      else if (entry instanceof MenuModel.Placeholder) {
        final Object value = params.get(((MenuModel.Placeholder)entry).name);
        // The value must be a collection of Trigger; a missing or non-collection value adds
        // nothing.
        if (value instanceof Collection) {
          for (Object trigger : (Collection)value) {
            source.c((Trigger)trigger);
          }
        }
      }
    }
    source.a_4();
  }
}
