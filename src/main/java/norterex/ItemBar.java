/*
 * Switches between child controls through a flat toolbar of radio items: each item maps to one
 * control in the order added, and showing the selected one means excluding the others from the
 * grid layout and hiding them. Controls must be created with this bar as parent before addItem is
 * called. User clicks update the selection and then run the registered listeners, while
 * setSelectedItem changes it silently.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of radio items above the area they switch: the selected item's control fills the area, the
 * others are hidden. The controls are children of this composite.
 */
final class ItemBar extends Composite {
  private final ToolBar toolBar;
  private final Map<ToolItem, Control> controls = new LinkedHashMap<>();
  private final List<Runnable> selectionListeners = new ArrayList<>();

  ItemBar(@NotNull Composite parent) {
    super(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);
    toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
    toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }

  /** Adds an item for control; with a handler the item gets a drop-down menu filled by it. */
  @NotNull ToolItem addItem(@NotNull String text, @NotNull Control control, @Nullable Image image, @Nullable ActionHandler handler) {
    // The control must already be a child of this bar so that the GridData set below is used by
    // this bar's layout.
    Preconditions.checkState(control.getParent() == this, "not a child of the bar");
    final ToolItem item = new ToolItem(toolBar, SWT.RADIO);
    item.setText(text);
    if (image != null) {
      item.setImage(image);
    }
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    control.setLayoutData(data);
    controls.put(item, control);
    item.addListener(SWT.Selection, e -> {
      // SWT also sends Selection to the item being deselected; this guard runs the switch only for
      // the newly selected one.
      if (item.getSelection()) {
        // Clears every other item explicitly, so only one stays selected even when drop-down arrow
        // items sit between the radio items.
        controls.keySet().forEach(other -> other.setSelection(other == item));
        showSelected();
        selectionListeners.forEach(Runnable::run);
      }
    });
    if (handler != null) {
      final ToolItem arrow = new ToolItem(toolBar, SWT.DROP_DOWN);
      arrow.addListener(SWT.Selection, e -> {
        final Menu menu = new Menu(getShell(), SWT.POP_UP);
        // Disposal is deferred so that a chosen menu item's selection still reaches the handler
        // before the menu goes away.
        menu.addListener(SWT.Hide, h -> menu.getDisplay().asyncExec(menu::dispose));
        handler.fillMenu(menu);
        final Rectangle bounds = arrow.getBounds();
        // Places the menu just below the arrow, converting its toolbar-relative bounds to display
        // coordinates.
        final Point location = toolBar.toDisplay(bounds.x, bounds.y + bounds.height);
        menu.setLocation(location);
        menu.setVisible(true);
      });
    }
    // The first item added starts selected, so the area shows a control as soon as there is one.
    if (controls.size() == 1) {
      item.setSelection(true);
    }
    showSelected();
    return item;
  }

  void onSelectionChanged(@NotNull Runnable listener) {
    selectionListeners.add(listener);
  }

  @Nullable ToolItem getSelectedItem() {
    for (ToolItem item : controls.keySet()) {
      if (item.getSelection()) {
        return item;
      }
    }
    return null;
  }

  /** Selects the item without telling the listeners. */
  void setSelectedItem(@Nullable ToolItem selected) {
    for (ToolItem item : controls.keySet()) {
      item.setSelection(item == selected);
    }
    showSelected();
  }

  private void showSelected() {
    final ToolItem selected = getSelectedItem();
    controls.forEach((item, control) -> {
      final boolean show = item == selected;
      ((GridData) control.getLayoutData()).exclude = !show;
      control.setVisible(show);
    });
    // Passing true discards cached sizes so the changed exclusions take effect.
    layout(true);
  }
}
