/*
 * A back/forward history of commit ids with a cursor; every move selects the commit in the
 * SelectionContext and then passes it to the reveal callback.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The commits a window went to, for back and forward; going to one selects it. */
public final class Navigation {
  private final SelectionContext selection;
  private final List<String> visited = new ArrayList<>();
  /**
   * Cursor into visited; -1 while nothing has been visited.
   */
  private int index = -1;
  // shows the commit gone to in the window (its history view)
  private @NotNull java.util.function.Consumer<String> reveal = commit -> { };

  public Navigation(@NotNull SelectionContext selection) {
    this.selection = selection;
  }

  /**
   * Until this is called, reveal does nothing, so moves only change the selection.
   */
  public void setReveal(@NotNull java.util.function.Consumer<String> reveal) {
    this.reveal = reveal;
  }

  private void show(@NotNull String commit) {
    selection.setCommits(List.of(commit));
    reveal.accept(commit);
  }

  /**
   * Drops everything ahead of the cursor first: with [A, B, C] and index 0, going to D leaves [A,
   * D] and index 1.
   */
  public synchronized void goTo(@NotNull String commit) {
    while (visited.size() > index + 1) {
      visited.remove(visited.size() - 1);
    }
    visited.add(commit);
    index = visited.size() - 1;
    show(commit);
  }

  public synchronized boolean canGoBack() {
    return index > 0;
  }

  public synchronized boolean canGoForward() {
    return index + 1 < visited.size();
  }

  public synchronized void back() {
    if (canGoBack()) {
      show(visited.get(--index));
    }
  }

  public synchronized void forward() {
    if (canGoForward()) {
      show(visited.get(++index));
    }
  }

  public synchronized @NotNull List<String> getVisited() {
    return new ArrayList<>(visited);
  }

  /**
   * Out-of-range positions are ignored; unlike goTo, the list is kept as it is.
   */
  public synchronized void jump(int position) {
    if (position >= 0 && position < visited.size()) {
      index = position;
      show(visited.get(index));
    }
  }
}
