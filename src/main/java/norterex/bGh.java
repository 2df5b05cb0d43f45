package norterex;

import org.jetbrains.annotations.NotNull;

/** The settings of a repository window: the ids of the toolbar's actions, in order. */
public final class bGh {
  /**
   * The stored value is read once, when this object is built.
   */
  private final Setting<String> toolbar = new Setting<>("window.toolbar", Settings2.get("window.toolbar", ""));

  @NotNull
  public Setting<String> a_5() {
    return toolbar;
  }
}
