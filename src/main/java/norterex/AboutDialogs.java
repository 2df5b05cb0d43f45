package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the dialog from the latest create call. A new call replaces the reference and does not
 * close the earlier dialog.
 */
public final class AboutDialogs {

  private AboutDialogs() {
  }

  /**
   * Volatile, so getCurrent on any thread sees the dialog stored last.
   */
  private static volatile AboutDialog current;

  /** Creates the about dialog, which the Help menu opens; parent null means it belongs to no particular window. */
  @NotNull
  public static AboutDialog create(@NotNull AppContext context, @NotNull Image image, @Nullable Shell parent, @NotNull String info) {
    current = new AboutDialog(context, image, parent, info);
    return current;
  }

  /** The about dialog created last, null before the application is set up. */
  @Nullable
  public static AboutDialog getCurrent() {
    return current;
  }
}
