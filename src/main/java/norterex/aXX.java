/*
 * Groups several aRL items behind one trigger that is enabled while at least one item is enabled.
 * Performing it builds a throwaway pop-up menu at the cursor listing only the items enabled at
 * that moment; picking an entry calls that item's perform.
 */
package norterex;

import java.util.Arrays;
import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Offers the merge and rebase items that apply now in a pop-up menu (conflicts, continue, skip, abort). */
public class aXX extends Trigger {
  @NotNull final bEY context;
  @NotNull private final List<aRL> items;

  public aXX(@NotNull bEY context, @NotNull aRL... items) {
    super("Merge and Rebase");
    this.context = context;
    this.items = Arrays.asList(items);
  }

  @Override
  protected void refreshState() {
    // Starts false, so an empty item list leaves the trigger disabled.
    boolean any = false;
    for (aRL item : items) {
      item.refreshState();
      any |= item.isEnabled();
    }
    setEnabled(any);
  }

  @Override
  protected void perform() {
    final Shell shell = context.getShell();
    if (shell == null || shell.isDisposed()) {
      return;
    }
    final Menu menu = new Menu(shell, SWT.POP_UP);
    // Disposal is deferred with asyncExec so a selection event arriving after the hide still
    // reaches a live item.
    menu.addListener(SWT.Hide, h -> menu.getDisplay().asyncExec(menu::dispose));
    for (aRL item : items) {
      // Refreshed again because state may have changed since the last refreshState.
      item.refreshState();
      if (!item.isEnabled()) {
        continue;
      }
      final MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
      // An item with empty text gets a placeholder label.
      menuItem.setText(item.text.isEmpty() ? "(item)" : item.text);
      menuItem.addListener(SWT.Selection, e -> item.perform());
    }
    menu.setLocation(shell.getDisplay().getCursorLocation());
    menu.setVisible(true);
  }
}
