package norterex;

import org.jetbrains.annotations.NotNull;

/** Where menu builders put the label of an action id they add. */
public interface MenuFilter extends QJ {
  /**
   * MenuModel.addLabeledAction calls this before adding the item.
   */
  void setLabel(@NotNull Qq id, @NotNull String label);
}
