package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A check box; with a NameHolder its text shows as the box's tool tip (e.g. why it can't be chosen). A
 * disabled box counts as hidden for the layouts that place it.
 */
public class CheckBox {
  private final Button button;
  @Nullable private final NameHolder hint;

  public CheckBox(@NotNull String text, @NotNull Composite parent) {
    this(text, null, parent);
  }

  public CheckBox(@NotNull String text, @Nullable NameHolder hint, @NotNull Composite parent) {
    this.hint = hint;
    button = new Button(parent, SWT.CHECK);
    button.setText(text);
    if (hint != null) {
      // The tool tip follows every later change of the hint's text, not only the first.
      hint.addListener(this::updateHint);
      updateHint();
    }
  }

  // a button of the style (SWT.RADIO) without tool tip
  protected CheckBox(@NotNull String text, int style, @NotNull Composite parent) {
    // No hint here, so this class never sets the tool tip.
    hint = null;
    button = new Button(parent, style);
    button.setText(text);
  }

  private void updateHint() {
    // A hint change can arrive after the button is disposed; then the tool tip is left alone.
    if (!button.isDisposed() && hint != null) {
      button.setToolTipText(hint.getText());
    }
  }

  public @NotNull Button getControl() {
    return button;
  }

  public boolean isEnabled() {
    return button.getEnabled();
  }

  public void setEnabled(boolean enabled) {
    button.setEnabled(enabled);
  }

  public boolean isSelected() {
    return button.getSelection();
  }

  public void setSelected(boolean selected) {
    button.setSelection(selected);
  }

  public void addSelectionListener(@NotNull Listener listener) {
    button.addListener(SWT.Selection, listener);
  }

  // told when the user changes the selection
  public void addChangeListener(@NotNull Runnable listener) {
    // Runs on SWT.Selection, which a click sends; setSelected sends no such event.
    button.addListener(SWT.Selection, e -> listener.run());
  }

  public void addTo(@NotNull ControlGroup group) {
    group.add(button);
  }
}
