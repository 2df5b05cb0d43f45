package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A radio button of a RadioGroup. */
final class RadioButton extends CheckBox {
  private final RadioGroup group;

  RadioButton(@NotNull String text, @NotNull RadioGroup group, @NotNull Composite parent) {
    super(text, SWT.RADIO, parent);
    this.group = group;
    // Registering selects this button only when it is the group's first, as RadioGroup.add does.
    group.add(this);
  }

  // selects this button and deselects the others of its group
  void select() {
    group.select(this);
  }
}
