package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/** Pops up a menu on a control. */
public final class NF {
  private NF() {
  }

  /** Builds the menu by the filler and shows it at x, y (display coordinates); it is disposed once hidden. */
  public static void a(@NotNull NO filler, int x, int y, @NotNull Control control) {
    final Menu menu = new Menu(control);
    final ActionSource source = new ActionSource(menu);
    // The filler runs before the menu is shown, so the menu has its items when it becomes visible.
    filler.fill(source);
    source.a_4();
    // Disposal is queued for later on the UI thread, so the menu is still alive while the Hide
    // event is handled.
    menu.addListener(SWT.Hide, event -> control.getDisplay().asyncExec(menu::dispose));
    menu.setLocation(x, y);
    menu.setVisible(true);
  }
}
