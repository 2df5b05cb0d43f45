package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The labels of a window's actions: gives the text an action registered under an id shows. */
public interface QJ {
  /**
   * Null when the id has no label; Rd.a then keeps the action's own text.
   */
  @Nullable
  String getLabel(@NotNull Qq id);
}
