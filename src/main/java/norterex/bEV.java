/*
 * Holds a window's action registrar, action context and tools object. The context and tools are
 * handed out through bFj, and the registrar through a getter of its own.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The action session of a window, built on its action registrar's global registry. */
public final class bEV implements bFj {
  @NotNull private final ActionRegistrar registrar;
  @NotNull private final ActionContext actions;
  @NotNull private final oO tools;

  public bEV(@NotNull ActionRegistrar registrar, @NotNull ActionContext actions, @NotNull oO tools) {
    this.registrar = registrar;
    this.actions = actions;
    this.tools = tools;
  }

  @Override
  @NotNull
  public ActionContext getActions() {
    return actions;
  }

  @Override
  @NotNull
  public oO getTools() {
    return tools;
  }

  /**
   * This getter is not part of bFj, so code that needs the registrar must hold a bEV and not just
   * the interface.
   */
  @NotNull
  public ActionRegistrar getRegistrar() {
    return registrar;
  }
}
