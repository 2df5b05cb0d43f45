/*
 * Modify listener that runs its action only when the editor's line count changes, starting from
 * the count at construction.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class LineCountListener implements Listener {
  private int lastLineCount;
  final Runnable action;
  final CommitMessageEditor owner;

  LineCountListener(CommitMessageEditor owner1, final Runnable callback) {
    owner = owner1;
    action = callback;
    lastLineCount = owner.editor.getLineCount();
  }

  @Override
  public void handleEvent(final Event event) {
    final int count = owner.editor.getLineCount();
    // Typing within a line keeps, say, 3 lines and is skipped; pressing Enter makes 4 and runs the
    // action.
    if (count == lastLineCount) {
      return;
    }
    lastLineCount = count;

    action.run();
  }
}
