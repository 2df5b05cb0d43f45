/*
 * Wraps a list of remotes so that a for-each loop over it reports progress. Each next() reports
 * how many remotes were handed out before it, and the hasNext() that ends the loop reports the
 * full count.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Goes through remotes one after the other, advancing the monitor by one step per remote. */
public final class RemoteIterable implements Iterable<Remote> {
  private final List<Remote> remotes;
  private final ProgressMonitor monitor;

  public RemoteIterable(@NotNull List<Remote> remotes, @NotNull ProgressMonitor monitor) {
    this.remotes = remotes;
    this.monitor = monitor;
  }

  @Override
  public @NotNull Iterator<Remote> iterator() {
    final Iterator<Remote> inner = remotes.iterator();
    return new Iterator<Remote>() {
      // Counts the remotes returned so far. Because next() reports the value before incrementing
      // it, three remotes give 0/3, 1/3 and 2/3, and then the final hasNext() gives 3/3.
      private int index;

      @Override
      public boolean hasNext() {
        final boolean more = inner.hasNext();
        if (!more) {
          // This runs once the list is exhausted, so an empty list reports 0 of 0 on the first
          // call.
          monitor.setProgress(remotes.size(), remotes.size());
        }
        return more;
      }

      @Override
      public Remote next() {
        monitor.setProgress(index++, remotes.size());
        return inner.next();
      }
    };
  }
}
