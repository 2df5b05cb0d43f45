package norterex;

import java.util.concurrent.Semaphore;

/** Lets one refresh run at a time. */
final class RefreshGate {
  private final Semaphore semaphore;

  RefreshGate(boolean fair) {
    // One permit lets one refresh run at a time. With fair set, waiters get it in arrival order.
    semaphore = new Semaphore(1, fair);
  }

  void acquire() {
    // Keeps waiting even when interrupted. Every acquire needs a matching release.
    semaphore.acquireUninterruptibly();
  }

  void release() {
    semaphore.release();
  }
}
