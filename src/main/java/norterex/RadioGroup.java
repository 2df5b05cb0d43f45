package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Radio buttons of which one is selected, at the start the first. */
final class RadioGroup {
  private final List<RadioButton> buttons = new ArrayList<>();

  void add(@NotNull RadioButton button) {
    buttons.add(button);
    // Only the first button added starts selected; later adds leave the selection unchanged.
    button.setSelected(buttons.size() == 1);
  }

  void select(@NotNull RadioButton selected) {
    // A button outside the group leaves every button deselected.
    buttons.forEach(button -> button.setSelected(button == selected));
  }
}
