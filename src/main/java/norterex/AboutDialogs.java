package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AboutDialogs {

  private AboutDialogs() {
  }

  /** Creates the about dialog; parent null means it belongs to no particular window. */
  @NotNull
  public static AboutDialog create(@NotNull AppContext context, @NotNull Image image, @Nullable Shell parent, @NotNull String info) {
    return new AboutDialog(context, image, parent, info);
  }
}
