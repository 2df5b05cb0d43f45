package norterex;

import org.jetbrains.annotations.NotNull;

/** An action that applies only in some views. */
public interface aIU {
  /** Whether the action applies in the view. */
  boolean a(@NotNull ViewMode mode);
}
