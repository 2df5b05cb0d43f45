package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs the action a request (a key, the command server) names, in a window's action context. */
public class Dispatcher {
  protected final @NotNull ActionContext actionContext;

  public Dispatcher(@NotNull ActionContext actionContext) {
    this.actionContext = actionContext;
  }

  // false when no enabled action is registered under the id
  public boolean dispatch(@NotNull ActionKey id) {
    final Trigger trigger = actionContext.find(id);
    // A disabled action counts as missing, so run is never called on it.
    if (trigger == null || !trigger.isEnabled()) {
      return false;
    }
    trigger.run();
    return true;
  }
}
