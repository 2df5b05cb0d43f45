package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A set of a window's actions that menus and key bindings look their triggers up in. */
public interface ActionContext extends IntegrateEnvironment {
  /** The trigger registered under the id, or null. */
  @Nullable
  Trigger find(@NotNull Qq id);

  /** The trigger registered under the id, or null. */
  @Nullable
  default Trigger find(@NotNull ActionKey id) {
    // Ids of other ActionKey kinds are not found by default. ActionMap overrides this lookup.
    return id instanceof Qq ? find((Qq) id) : null;
  }

  /** The trigger a menu item shows; an id not registered in this window shows as a disabled item. */
  @NotNull
  default Trigger resolve(@NotNull ActionItem item) {
    final Trigger trigger = find(item.getId());
    // A new placeholder is built on every call, so it never equals another call's result.
    return trigger != null ? trigger : new RunnableTrigger(item.getId().getName(), () -> {
    }, () -> false);
  }

  /** The trigger registered under the id; fails when it is not registered. */
  @NotNull
  default Trigger getAction(@NotNull Qq id) {
    final Trigger trigger = find(id);
    if (trigger == null) {
      throw new IllegalStateException("No action registered under " + id.getName());
    }
    return trigger;
  }

  /** The executor of the actions' background jobs; their results are shown for the active window. */
  @NotNull
  default ActionExecutor getExecutor() {
    // The active shell is looked up when the supplier is called, not when the executor is
    // obtained.
    return CommandRunner.getDefault().getExecutor(() -> org.eclipse.swt.widgets.Display.getDefault().getActiveShell());
  }

  /** The application's services. */
  @NotNull
  default com.miratra.norterex.AppContext getApplication() {
    return com.miratra.norterex.AppContext.getInstance();
  }
}
