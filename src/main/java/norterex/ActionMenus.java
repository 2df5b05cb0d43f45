package norterex;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pops up a menu of actions at the pointer, each item running its trigger. */
final class ActionMenus {
  private ActionMenus() {
  }

  // the menu shown, null when there was nothing to show
  static @Nullable Menu popup(@Nullable Shell shell, @NotNull Map<String, Trigger> entries) {
    // Without a shell or entries, no menu is made.
    if (shell == null || entries.isEmpty()) {
      return null;
    }
    final Menu menu = new Menu(shell, SWT.POP_UP);
    for (Map.Entry<String, Trigger> entry : entries.entrySet()) {
      final MenuItem item = new MenuItem(menu, SWT.PUSH);
      item.setText(entry.getKey());
      // Enablement is read once, when the menu opens.
      item.setEnabled(entry.getValue().isEnabled());
      item.addListener(SWT.Selection, e -> entry.getValue().run());
    }
    menu.setLocation(shell.getDisplay().getCursorLocation());
    menu.setVisible(true);
    return menu;
  }

  // the named triggers of the map by their label (the id's name when it has none), sorted
  static @NotNull Map<String, Trigger> entries(@NotNull ActionMap actions, @NotNull Collection<? extends ActionKey> ids, @Nullable LabelLookup labels) {
    // Sorted by label. A later id with the same label replaces the earlier one.
    final Map<String, Trigger> entries = new TreeMap<>();
    for (ActionKey id : ids) {
      final Trigger trigger = actions.find(id);
      if (trigger != null) {
        final String label = labels != null ? labels.getLabel(id) : null;
        // The label comes from the lookup first, then the trigger's text when it is not empty,
        // then the id's name.
        entries.put(label != null ? label : !trigger.text.isEmpty() ? trigger.text : id.getName(), trigger);
      }
    }
    return entries;
  }
}
