/*
 * Makes check triggers whose action receives the state from before the click. execute reads the
 * check state, flips it, then passes the old value, so a checked item becomes unchecked and its
 * action gets true.
 */
package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Check menu items that tell their action the state before the click. */
public final class ToggleTriggers {
  private ToggleTriggers() {
  }

  public static @NotNull Trigger create(@NotNull String text, boolean selected, @NotNull Consumer<Boolean> action) {
    return new Toggle(text, selected, action);
  }

  private static final class Toggle extends Trigger {
    private final Consumer<Boolean> action;

    Toggle(String text, boolean selected, Consumer<Boolean> action) {
      super(text);
      this.action = action;
      // Set after super so the trigger starts in the given check state before any click.
      setSelected(selected);
    }

    @Override
    protected void execute() {
      final boolean before = isSelected();
      setSelected(!before);
      action.accept(before);
    }
  }
}
