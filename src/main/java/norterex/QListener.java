package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Paints the line-length guides of the commit message editor, redraws on resize and detaches on dispose. */
final class QListener implements Listener {
  private final CommitMessageLineGuides guides;
  private final StyledText editor;

  QListener(CommitMessageLineGuides guides, StyledText editor) {
    this.guides = guides;
    this.editor = editor;
  }

  @Override
  public void handleEvent(Event event) {
    // Other event types are ignored, so adding this listener for them has no effect.
    switch (event.type) {
      case SWT.Paint:
        guides.paintGuides(event.gc);
        break;
      case SWT.Resize:
        // A resize repaints the whole editor, so the guides are drawn afresh through the Paint
        // case.
        editor.redraw();
        break;
      case SWT.Dispose:
        guides.detach();
        break;
      default:
        break;
    }
  }
}
