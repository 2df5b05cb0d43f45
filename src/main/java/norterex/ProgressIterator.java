/*
 * Walks a list in order and, before returning each element, writes its one-based position and the
 * list size to the monitor, such as "2 of 5".
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Goes through a list and shows "n of m" in the progress. */
public final class ProgressIterator implements Iterator<Object> {
  private final List<?> items;
  private final ProgressMonitor progress;
  private int index;

  public ProgressIterator(@NotNull List<?> items, @NotNull ProgressMonitor progress) {
    this.items = items;
    this.progress = progress;
  }

  @Override
  public boolean hasNext() {
    return index < items.size();
  }

  @Override
  public Object next() {
    if (!hasNext()) {
      throw new java.util.NoSuchElementException();
    }
    // The text is set before index advances, so the first element reports 1 and the last reports
    // the size.
    progress.setText((index + 1) + " of " + items.size());
    return items.get(index++);
  }
}
