package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Radio buttons of which one is selected, at the start the first. */
final class RadioGroup {
  private final List<CheckBox2> buttons = new ArrayList<>();

  void add(@NotNull CheckBox2 button) {
    buttons.add(button);
    button.setSelected(buttons.size() == 1);
  }

  void select(@NotNull CheckBox2 selected) {
    buttons.forEach(button -> button.setSelected(button == selected));
  }
}
