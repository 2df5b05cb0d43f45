package norterex;

import org.jetbrains.annotations.NotNull;

/** Debug item: reloads the model of the window. */
class DebugReloadAction extends Trigger {
  private final UiContext uiContext;

  DebugReloadAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup) {
    this.uiContext = uiContext;
    setText("Reload");
  }

  @Override
  protected void perform() {
    // The reload runs through the window's context.
    uiContext.refresh();
  }
}
