/*
 * Joins the paths of the selected repositories into newline-separated text and puts it on the
 * system clipboard as plain text.
 */
package norterex;

import java.nio.file.Path;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Copies the paths of the selected repositories, one a line. */
public final class gS extends RepoListTrigger {
  public gS(@NotNull bEY context, @NotNull nH list) {
    super(context, list, "Copy Path");
  }

  @Override
  protected void perform() {
    final StringBuilder text = new StringBuilder();
    for (Path repository : list.getSelected()) {
      // A newline goes before every path except the first, so /a and /b become /a, a newline, then
      // /b.
      text.append(text.length() > 0 ? "\n" : "").append(repository);
    }
    final Clipboard clipboard = new Clipboard(Display.getCurrent());
    try {
      clipboard.setContents(new Object[] {text.toString()}, new Transfer[] {TextTransfer.getInstance()});
    }
    finally {
      // The Clipboard holds native resources, so it is disposed even when setContents throws.
      clipboard.dispose();
    }
  }
}
