package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The menus of a window that actions add their items to, by name. */
public final class Menus {
  private final Map<String, org.eclipse.swt.widgets.Menu> menus = new HashMap<>();

  public void put(@NotNull String name, @NotNull org.eclipse.swt.widgets.Menu menu) {
    // A later menu of the same name replaces the earlier one.
    menus.put(name, menu);
  }

  public @Nullable org.eclipse.swt.widgets.Menu get(@NotNull String name) {
    // Null when no menu is registered under the name.
    return menus.get(name);
  }
}
