package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The labels of a window's action ids; a later label for an id replaces the earlier one. */
public final class LabelMap implements MenuFilter {
  private final Map<Qq, String> labels = new HashMap<>();

  @Override
  public void setLabel(@NotNull Qq id, @NotNull String label) {
    // Replaces any earlier label for the id. The HashMap isn't synchronized, so use it from one
    // thread.
    labels.put(id, label);
  }

  @Override
  @Nullable
  public String getLabel(@NotNull Qq id) {
    // Null for an id that was never given a label.
    return labels.get(id);
  }
}
