package norterex;

import org.eclipse.swt.custom.TextChangeListener;
import org.eclipse.swt.custom.TextChangedEvent;
import org.eclipse.swt.custom.TextChangingEvent;

class NullCharFilter implements TextChangeListener {
  final CommitMessageEditor owner;

  NullCharFilter(CommitMessageEditor owner1) {
    owner = owner1;
  }

  @Override
  public void textChanging(final TextChangingEvent event) {
    // Removes every NUL character from inserted text, including text from paste and setText.
    event.newText = StringUtil.removeChar(event.newText, (char) 0);
  }

  @Override
  public void textSet(final TextChangedEvent event) {
  }

  @Override
  public void textChanged(final TextChangedEvent event) {
  }
}
