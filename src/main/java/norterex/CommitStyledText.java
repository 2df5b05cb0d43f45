/*
 * StyledText subclass for the commit editor that wraps action handling. A failing action is
 * rethrown with its action code, and on GTK only a vertical line move gets an extra step when the
 * caret did not move.
 */
package norterex;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

// Repaints the whole control after each scroll.
class CommitStyledText extends StyledText {
  final CommitMessageEditor owner;

  CommitStyledText(CommitMessageEditor owner1, final Composite parent, final int style) {
    super(parent, style);
    owner = owner1;
  }

  @Override
  public void scroll(final int destX, final int destY, final int x, final int y, final int width, final int height, final boolean all) {
    super.scroll(destX, destY, x, y, width, height, all);
    redraw();
  }

  @Override
  public void invokeAction(final int action) {
    final int oldCaret = this.getCaretOffset();

    try {
      super.invokeAction(action);
    } catch (RuntimeException ex) {
      // Puts the numeric action code in the message and keeps the original exception as the cause.
      throw new ActionException("action: " + action, ex);
    }

    if (!Platform.isGtk()) {
      return;
    }

    final int newCaret = getCaretOffset();
    // Any caret change, or any action other than the four vertical moves, leaves the result as it
    // is.
    if (newCaret != oldCaret) {
      return;
    }

    // A vertical move that left the caret in place jumps to the start or end of the text instead.
    switch (action) {
      case ST.LINE_UP:
        super.invokeAction(ST.TEXT_START);
        break;
      case ST.LINE_DOWN:
        super.invokeAction(ST.TEXT_END);
        break;
      case ST.SELECT_LINE_UP:
        super.invokeAction(ST.SELECT_TEXT_START);
        break;
      case ST.SELECT_LINE_DOWN:
        super.invokeAction(ST.SELECT_TEXT_END);
        break;
    }
  }
}
