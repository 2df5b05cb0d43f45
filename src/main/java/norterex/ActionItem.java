package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One action entry of a menu: the id of the action it shows. */
public class ActionItem {
  private final @NotNull ActionKey id;

  public ActionItem(@NotNull ActionKey id) {
    this.id = id;
  }

  public @NotNull ActionKey getId() {
    return id;
  }

  // shown in the tool bar too when set: icon, text and tooltip
  private @Nullable Image toolbarImage;
  private @Nullable String toolbarText;
  private @Nullable String toolbarTooltip;

  /**
   * Sets all three together and returns this for chaining.
   */
  public @NotNull ActionItem setToolbarInfo(@NotNull Image image, @NotNull String text, @NotNull String tooltip) {
    this.toolbarImage = image;
    this.toolbarText = text;
    this.toolbarTooltip = tooltip;
    return this;
  }

  public boolean isInToolbar() {
    // Only the text decides whether the item is on the toolbar. The image and tooltip are set with
    // it.
    return toolbarText != null;
  }

  public @Nullable Image getToolbarImage() {
    return toolbarImage;
  }

  public @Nullable String getToolbarText() {
    return toolbarText;
  }

  public @Nullable String getToolbarTooltip() {
    return toolbarTooltip;
  }
}
