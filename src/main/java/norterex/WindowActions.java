/*
 * Builds the Window trigger, which on each run pops up a menu of Full Screen, Minimize and Close
 * that act on the window's current shell.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes the window menu of a repository window: full screen, minimize, close. */
final class WindowActions {
  private WindowActions() {
  }

  static @NotNull Trigger create(@NotNull WindowModel windowModel, @NotNull UiContext uiContext, @Nullable AccountManager accountManager) {
    return new RunnableTrigger("Window", () -> {
      final Shell shell = uiContext.getShell();
      // Without a shell the trigger does nothing.
      if (shell == null) {
        return;
      }
      // The LinkedHashMap keeps insertion order, so the popup receives the entries in this order;
      // Full Screen toggles the shell's current full-screen state.
      final Map<String, Trigger> entries = new LinkedHashMap<>();
      entries.put("Full Screen", new RunnableTrigger("Full Screen", () -> shell.setFullScreen(!shell.getFullScreen())));
      entries.put("Minimize", new RunnableTrigger("Minimize", () -> shell.setMinimized(true)));
      entries.put("Close", new RunnableTrigger("Close", shell::close));
      ActionMenus.popup(shell, entries);
    });
  }
}
