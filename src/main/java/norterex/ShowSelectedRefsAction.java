/*
 * A check menu item that switches the log graph between labelling all refs and only the selected
 * ones. On each toggle it writes the choice to the settings store under the given key, then passes
 * it to the controller.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/** A check item: the log graph labels only the selected branches and tags (else all); remembered in the settings. */
final class ShowSelectedRefsAction extends MenuAction {
  private final SettingsStore prefs;
  private final String key;
  private final LogGraphController controller;

  ShowSelectedRefsAction(@NotNull String text, @NotNull SettingsStore prefs, @NotNull String key, @NotNull LogGraphController controller) {
    super(text);
    this.prefs = prefs;
    this.key = key;
    this.controller = controller;
  }

  @Override
  void fill(@NotNull Menu menu) {
    final MenuItem item = new MenuItem(menu, SWT.CHECK);
    item.setText(text);
    // A check mark means "selected only", so the item is checked when the controller does not use
    // selection revelation.
    item.setSelection(!controller.useSelectionRevelation());
    item.addListener(SWT.Selection, e -> {
      // The check mark is the inverse of the stored value: a checked item stores showAll = false.
      final boolean showAll = !item.getSelection();
      prefs.setBoolean(key, showAll);
      controller.setShowAllRefs(showAll);
    });
  }
}
