/*
 * Records each window it minimizes, so that restoreAll can bring them all back together. It skips
 * disposed windows and then forgets the whole list.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Minimizes windows and brings the minimized ones back. */
public final class MinimizedSupport {
  private final List<Shell> minimized = new ArrayList<>();

  public void minimize(@NotNull Shell shell) {
    shell.setMinimized(true);
    minimized.add(shell);
  }

  public void restoreAll() {
    for (Shell shell : minimized) {
      if (!shell.isDisposed()) {
        shell.setMinimized(false);
      }
    }
    minimized.clear();
  }
}
