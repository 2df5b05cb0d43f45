package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The commits a window went to, for back and forward; going to one selects it. */
public final class Navigation {
  private final SelectionContext selection;
  private final List<String> visited = new ArrayList<>();
  private int index = -1;

  public Navigation(@NotNull SelectionContext selection) {
    this.selection = selection;
  }

  public synchronized void goTo(@NotNull String commit) {
    while (visited.size() > index + 1) {
      visited.remove(visited.size() - 1);
    }
    visited.add(commit);
    index = visited.size() - 1;
    selection.setCommits(List.of(commit));
  }

  public synchronized boolean canGoBack() {
    return index > 0;
  }

  public synchronized boolean canGoForward() {
    return index + 1 < visited.size();
  }

  public synchronized void back() {
    if (canGoBack()) {
      selection.setCommits(List.of(visited.get(--index)));
    }
  }

  public synchronized void forward() {
    if (canGoForward()) {
      selection.setCommits(List.of(visited.get(++index)));
    }
  }

  public synchronized @NotNull List<String> getVisited() {
    return new ArrayList<>(visited);
  }

  public synchronized void jump(int position) {
    if (position >= 0 && position < visited.size()) {
      index = position;
      selection.setCommits(List.of(visited.get(index)));
    }
  }
}
