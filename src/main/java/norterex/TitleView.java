package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The title of a dialog window, settable before the window opens. */
public final class TitleView {
  @NotNull private final String prefix;
  /**
   * Empty until setTitle is called, so getText then gives the prefix alone.
   */
  @NotNull private String title = "";
  @Nullable private Shell shell;

  public TitleView(@NotNull String prefix) {
    this.prefix = prefix;
  }

  /** Shows the title after the prefix ("Clone: url"). */
  public void setTitle(@NotNull String title) {
    this.title = title;
    update();
  }

  /** The window that shows the title. */
  public void attach(@NotNull Shell shell) {
    this.shell = shell;
    update();
  }

  @NotNull
  public String getText() {
    // A prefix of "Clone" with title "url" gives "Clone: url". An empty title gives "Clone".
    return title.isEmpty() ? prefix : prefix + ": " + title;
  }

  private void update() {
    // Before attach, or after disposal, the text is only kept; attach shows it later.
    if (shell != null && !shell.isDisposed()) {
      shell.setText(getText());
    }
  }
}
