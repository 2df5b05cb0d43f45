package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Fills a menu in the order things are added: one item per action, disabled labels and separators.
 */
public final class ActionSource {
  private final Menu menu;

  public ActionSource(@NotNull Menu menu) {
    this.menu = menu;
  }

  public void add(@NotNull Trigger action) {
    final MenuItem item = new MenuItem(menu, action.checkState != null ? SWT.CHECK : SWT.PUSH);
    item.setText(action.text);
    item.setEnabled(action.enabled);
    item.addListener(SWT.Selection, event -> action.execute());
  }

  public void addLabel(@NotNull String text) {
    final MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(text);
    item.setEnabled(false);
  }

  public void addSeparator() {
    new MenuItem(menu, SWT.SEPARATOR);
  }
}
