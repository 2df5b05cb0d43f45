package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Named values a menu is shown with: the control it opens on, its name, what fills its placeholders. */
public final class ActionParams {
  private final Map<String, Object> values = new HashMap<>();

  /**
   * Putting a name again replaces its earlier value.
   */
  public void put(@NotNull String name, @Nullable Object value) {
    values.put(name, value);
  }

  @Nullable
  public Object get(@NotNull String name) {
    // Null both for a name never put and for one put with a null value.
    return values.get(name);
  }
}
