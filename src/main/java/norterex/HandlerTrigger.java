package norterex;

import org.jetbrains.annotations.NotNull;

/** A trigger that runs an action handler in a window's context, enabled as the handler says. */
public class HandlerTrigger extends Trigger {
  private final @NotNull ActionHandler handler;
  final @NotNull UiContext uiContext;

  public HandlerTrigger(@NotNull ActionHandler handler, @NotNull UiContext uiContext) {
    this.handler = handler;
    this.uiContext = uiContext;
  }

  public @NotNull ActionHandler getHandler() {
    return handler;
  }

  @Override
  public boolean isEnabled() {
    // Both the trigger's own enablement and the handler's must allow it.
    return super.isEnabled() && handler.isEnabled(uiContext);
  }

  @Override
  protected void perform() {
    // Enablement is checked again when run, so a handler is never performed while it is disabled.
    if (isEnabled()) {
      handler.perform(uiContext);
    }
  }
}
