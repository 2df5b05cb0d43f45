package norterex;

import org.eclipse.swt.widgets.Display;

/** Notes calls that should run on the SWT event thread but do not (only when this thread has no display). */
public final class ThreadAssert {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.thread");

  private ThreadAssert() {
  }

  public static void assertEventThread() {
    // This only logs and never throws. The message is built only when debug logging is on.
    if (Display.getCurrent() == null && LOG.isDebugEnabled()) {
      LOG.debug("not on an event thread: " + Thread.currentThread().getName());
    }
  }
}
