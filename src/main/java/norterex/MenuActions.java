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

  // a menu item that runs action
  public static @NotNull Trigger createAction(@NotNull String text, @NotNull Runnable action) {
    // Holds no state of its own; every run calls action.
    return new Trigger(text) {
      @Override
      protected void perform() {
        action.run();
      }
    };
  }

  // a check item; onToggle gets the state it had before it was chosen
  public static @NotNull Trigger createCheckAction(@NotNull String text, boolean checked, @NotNull java.util.function.Consumer<Boolean> onToggle) {
    final Trigger trigger = new Trigger(text) {
      @Override
      protected void perform() {
        // onToggle receives the negation of isSelected() as it stands when perform runs.
        onToggle.accept(!isSelected());
      }
    };
    trigger.setCheckable(true);
    trigger.setSelected(checked);
    return trigger;
  }
}
