/*
 * Keeps at most 20 distinct files opened by actions, newest first, guarded by the instance lock.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The files the actions opened outside the program, newest first. */
public final class FileTracker {
  private final Deque<Path> opened = new ArrayDeque<>();

  public synchronized void opened(@NotNull Path file) {
    // Removing first moves a reopened file to the front instead of listing it twice.
    opened.remove(file);
    opened.addFirst(file);
    while (opened.size() > 20) {
      opened.removeLast();
    }
  }

  public synchronized @NotNull List<Path> getOpened() {
    return new ArrayList<>(opened);
  }
}
