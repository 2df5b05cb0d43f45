/*
 * Builds the Trigger items of a repository window's view menu, each pairing a run action with an
 * enabled check over the UiContext. Find runs git log through uiContext.query and stores the
 * matching hashes in a Search kept per UiContext in a weak map. Find Next and Find Previous step
 * through those hashes cyclically and reveal each one through the context's navigation. Zoom
 * rebuilds the font of every control of the shell and then lays the shell out again.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Makes the view items of a window: refresh, stop, zoom, and find (next) in the history by message. */
final class ViewActions {
  /**
   * Property key under which each control keeps the Font that zoom created for it, so the next
   * zoom can dispose that font once the new one is set.
   */
  private static final String ZOOM_KEY = "norterex.zoomFont";

  private ViewActions() {
  }

  static @NotNull Trigger createRefresh(@NotNull UiContext uiContext) {
    // Enabled only while the context has head info, that is while a repository is shown.
    return new RunnableTrigger("Refresh", uiContext::refresh, () -> uiContext.getHeadInfo(false) != null);
  }

  static @NotNull Trigger createStop(@NotNull UiContext uiContext) {
    return new RunnableTrigger("Stop", () -> {
      // The stop handler is read again when the item runs, because it may have been cleared after
      // the enabled check; in that case nothing happens.
      final Runnable stop = uiContext.getStopHandler();
      if (stop != null) {
        stop.run();
      }
    }, () -> uiContext.getStopHandler() != null);
  }

  static @NotNull Trigger createZoomIn(@NotNull UiContext uiContext) {
    return new RunnableTrigger("Zoom In", () -> zoom(uiContext, 1));
  }

  static @NotNull Trigger createZoomOut(@NotNull UiContext uiContext) {
    return new RunnableTrigger("Zoom Out", () -> zoom(uiContext, -1));
  }

  // asks for a text and goes to the newest commit whose message has it
  static @NotNull Trigger createFind(@NotNull UiContext uiContext) {
    return new RunnableTrigger("Find", () -> {
      final Search search = searchOf(uiContext);
      // The dialog starts with the last search text; a null answer leaves the previous search and
      // its matches untouched.
      final String text = uiContext.ask("Find", "Find commits whose message contains:", search.text);
      if (text != null) {
        // -F takes the text literally, -i ignores case, --all searches every ref, and %H prints
        // one full hash per line; a null query result counts as no matches.
        final String out = uiContext.query("Find", "log", "--all", "-F", "-i", "--grep=" + text, "--format=%H");
        search.set(text, out != null ? out : "");
        // set has reset the index to -1, so step 1 lands on the first listed hash.
        search.next(uiContext, 1);
      }
    }, () -> uiContext.getHeadInfo(false) != null);
  }

  static @NotNull Trigger createFindNext(@NotNull UiContext uiContext) {
    // The Search is fetched once here, and it is the same object that Find fills later, because
    // searchOf returns one instance per UiContext.
    final Search search = searchOf(uiContext);
    return new RunnableTrigger("Find Next", () -> search.next(uiContext, 1), search::hasMatches);
  }

  static @NotNull Trigger createFindPrevious(@NotNull UiContext uiContext) {
    final Search search = searchOf(uiContext);
    return new RunnableTrigger("Find Previous", () -> search.next(uiContext, -1), search::hasMatches);
  }

  // the last search of each window
  private static final Map<UiContext, Search> SEARCHES = Collections.synchronizedMap(new WeakHashMap<>());

  private static Search searchOf(@NotNull UiContext uiContext) {
    // computeIfAbsent on the synchronized map creates the Search under the map's lock; the weak
    // keys drop the entry once the UiContext is no longer reachable.
    return SEARCHES.computeIfAbsent(uiContext, c -> new Search());
  }

  /** The last search: its text, the matching commits and the one shown. */
  private static final class Search {
    private String text = "";
    private List<String> matches = List.of();
    private int index = -1;

    synchronized void set(@NotNull String text, @NotNull String ids) {
      this.text = text;
      // Blank output gives an empty list; otherwise the output is split on runs of whitespace, so
      // two output lines give two entries.
      this.matches = ids.isBlank() ? List.of() : List.of(ids.trim().split("\\s+"));
      this.index = -1;
    }

    synchronized boolean hasMatches() {
      return !matches.isEmpty();
    }

    // shows the match step places after the one shown (before it for a negative step)
    synchronized void next(@NotNull UiContext context, int step) {
      if (matches.isEmpty()) {
        return;
      }
      // With 3 matches: from -1, step 1 gives 0 and step -1 gives floorMod(-1, 3) = 2, the last
      // one; from 2, step 1 wraps to 0; from 0, step -1 gives floorMod(-1, 3) = 2.
      index = Math.floorMod(index < 0 && step < 0 ? step : index + step, matches.size());
      context.getNavigation().goTo(matches.get(index));
    }
  }

  // changes the font height of every control of the window by delta points
  private static void zoom(@NotNull UiContext uiContext, int delta) {
    final Shell shell = uiContext.getShell();
    if (shell != null) {
      zoom(shell, delta);
      // Font sizes have changed, so the shell lays out all of its descendants again and flushes
      // their cached sizes.
      shell.layout(true, true);
    }
  }

  private static void zoom(@NotNull Control control, int delta) {
    final FontData[] data = control.getFont().getFontData();
    for (FontData item : data) {
      // Heights never drop below 6 points, so repeated Zoom Out stops there.
      item.setHeight(Math.max(6, item.getHeight() + delta));
    }
    final Font font = new Font(control.getDisplay(), data);
    // The previous zoom font is read before the new one is set and is disposed only afterwards, so
    // the control never holds a disposed font.
    final Object old = control.getData(ZOOM_KEY);
    control.setFont(font);
    control.setData(ZOOM_KEY, font);
    if (old instanceof Font) {
      ((Font) old).dispose();
    }
    // Each zoom font is also disposed when its control is disposed.
    control.addListener(SWT.Dispose, e -> font.dispose());
    // Composites recurse, so every descendant gets its own new font, scaled from its own current
    // height.
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        zoom(child, delta);
      }
    }
  }
}
