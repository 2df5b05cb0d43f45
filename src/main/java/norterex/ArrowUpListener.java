/*
 * Key-down listener that runs its action only for events that match its up-arrow key filter while
 * the owning editor holds no text. Any other key, or non-empty text, is ignored.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ArrowUpListener implements Listener {
  private final KeyFilter filter;
  final Runnable action;
  final CommitMessageEditor owner;

  ArrowUpListener(CommitMessageEditor owner1, final Runnable action) {
    owner = owner1;
    this.action = action;
    filter = KeyFilter.of(0, SWT.ARROW_UP);
  }

  @Override
  public void handleEvent(final Event event) {
    if (!filter.matches(event)) {
      return;
    }

    if (owner.getText().length() == 0) {
      action.run();
    }
  }
}
