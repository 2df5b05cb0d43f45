package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The data of the about dialog: image, info text, version and the "check for update" action. */
public final class AboutDialog {

  private final AppContext context;
  private final Image image;
  private final Shell parent;
  private final String info;
  private String versionText;
  private Runnable updateAction;

  AboutDialog(@NotNull AppContext context, @NotNull Image image, @Nullable Shell parent, @NotNull String info) {
    this.context = context;
    this.image = image;
    this.parent = parent;
    this.info = info;
  }

  public void setVersionText(@NotNull String versionText) {
    this.versionText = versionText;
  }

  public void setUpdateAction(@NotNull Runnable updateAction) {
    this.updateAction = updateAction;
  }
}
