/*
 * Creates two triggers over one action index. The first asks for a name and shows the matching
 * actions as a pop-up menu at the cursor. The second lists every action label in a text dialog.
 * Both triggers use the context's shell and do nothing when it is missing or disposed.
 */
package norterex;

import java.util.Map;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Finds an action by name: item 0 asks for a name and offers the matching actions, item 1 lists all actions with their names. */
public final class aOf {
  private static final bsc TEXTS = new bsc();

  @NotNull private final mY index;
  @NotNull private final bEY context;

  private aOf(@NotNull mY index, @NotNull bEY context) {
    this.index = index;
    this.context = context;
  }

  @NotNull
  public static aOf a(@NotNull mY index, @NotNull bEY context, @NotNull ExternalTools tools, @NotNull nH navigation,
                      @NotNull aSq repo, @NotNull aSp selection) {
    return new aOf(index, context);
  }

  @NotNull
  public Trigger a(int item) {
    // Any item number other than 0 gives the list trigger.
    return item == 0 ? new Trigger("Find Action...") {
      @Override
      protected void perform() {
        findAction();
      }
    } : new Trigger("All Actions") {
      @Override
      protected void perform() {
        listActions();
      }
    };
  }

  private void findAction() {
    final Shell shell = context.getShell();
    if (shell == null || shell.isDisposed()) {
      return;
    }
    final String text = TEXTS.askText(shell, "Find Action", "Name of the action:", "");
    if (text == null) {
      return;
    }
    // Keys are the labels shown as menu items and values are the actions they run; an empty map
    // ends with an info message.
    final Map<String, Trigger> found = index.find(text);
    if (found.isEmpty()) {
      context.showInfo("Find Action", "No action is named like \"" + text + "\".");
      return;
    }
    final Menu menu = new Menu(shell, SWT.POP_UP);
    // Disposal is deferred with asyncExec so the menu outlives the Hide event and an item's
    // Selection listener can still run.
    menu.addListener(SWT.Hide, h -> menu.getDisplay().asyncExec(menu::dispose));
    found.forEach((label, trigger) -> {
      // Each match is refreshed first, so its item shows the current enabled flag; disabled
      // matches are still listed.
      trigger.refreshState();
      final MenuItem item = new MenuItem(menu, SWT.PUSH);
      item.setText(label);
      item.setEnabled(trigger.isEnabled());
      item.addListener(SWT.Selection, e -> trigger.execute());
    });
    menu.setLocation(shell.getDisplay().getCursorLocation());
    menu.setVisible(true);
  }

  private void listActions() {
    final Shell shell = context.getShell();
    if (shell == null || shell.isDisposed()) {
      return;
    }
    final StringBuilder text = new StringBuilder();
    // The dialog shows one label per line, in the key order of the map.
    index.all().keySet().forEach(label -> text.append(label).append('\n'));
    ActionDialogs.showText(shell, "Actions", text.toString());
  }
}
