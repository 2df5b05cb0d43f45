package norterex;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

/** Menu entries (label to action) with the window context they run in. */
public final class MenuActions {

  private final Map<String, Runnable> entries;
  private final Callback callback;

  public MenuActions(@NotNull Map<String, Runnable> entries, @NotNull Callback callback) {
    this.entries = entries;
    this.callback = callback;
  }
}
