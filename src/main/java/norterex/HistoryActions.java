/*
 * Builds three navigation triggers over the UI context's Navigation: Back and Forward call its
 * back and forward and are enabled by canGoBack and canGoForward, while History pops up the
 * visited entries and is enabled only when some exist.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Makes the back, forward and history items of a window's navigation. */
final class HistoryActions {
  private HistoryActions() {
  }

  static @NotNull Trigger createBack(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup) {
    final Navigation navigation = uiContext.getNavigation();
    return new RunnableTrigger("Back", navigation::back, navigation::canGoBack);
  }

  static @NotNull Trigger createForward(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup) {
    final Navigation navigation = uiContext.getNavigation();
    return new RunnableTrigger("Forward", navigation::forward, navigation::canGoForward);
  }

  // the visited commits at the pointer, each going back to it
  static @NotNull Trigger createShow(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup) {
    final Navigation navigation = uiContext.getNavigation();
    return new RunnableTrigger("History", () -> {
      final Map<String, Trigger> entries = new LinkedHashMap<>();
      final List<String> visited = navigation.getVisited();
      // Walks from the last visited entry down, so the newest comes first; the number prefix keeps
      // equal entries apart as LinkedHashMap keys, e.g. visited [a, b, c] gives "1 c", "2 b", "3
      // a".
      for (int i = visited.size() - 1; i >= 0; i--) {
        // A final copy of i, so each entry's lambda jumps to its own index.
        final int position = i;
        entries.put((visited.size() - i) + " " + visited.get(i), new RunnableTrigger(visited.get(i), () -> navigation.jump(position)));
      }
      ActionMenus.popup(uiContext.getShell(), entries);
    }, () -> !navigation.getVisited().isEmpty());
  }
}
