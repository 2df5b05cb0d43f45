/*
 * Removes NUL characters from text entering the editor. It works both as a verify listener on the
 * widget and as a listener on changes to its content.
 */
package norterex;

import org.eclipse.swt.custom.TextChangeListener;
import org.eclipse.swt.custom.TextChangedEvent;
import org.eclipse.swt.custom.TextChangingEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

// The content ignores a changed newText, so the filter also verifies the editor's text (typed, pasted, set).
class NullCharFilter implements TextChangeListener, VerifyListener {
  final CommitMessageEditor owner;

  NullCharFilter(CommitMessageEditor owner1) {
    owner = owner1;
    // The constructor registers the verify listener itself, so owner.editor must already exist
    // when this is created.
    owner.editor.addVerifyListener(this);
  }

  @Override
  public void verifyText(final VerifyEvent event) {
    event.text = StringUtil.removeChar(event.text, (char) 0);
  }

  @Override
  public void textChanging(final TextChangingEvent event) {
    event.newText = StringUtil.removeChar(event.newText, (char) 0);
  }

  @Override
  public void textSet(final TextChangedEvent event) {
  }

  @Override
  public void textChanged(final TextChangedEvent event) {
  }
}
