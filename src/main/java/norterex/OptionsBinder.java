package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/** Keeps the state of a dialog's option check boxes while its content is made anew, by their text. */
public final class OptionsBinder {
  private final Map<String, Boolean> states = new HashMap<>();

  public void bind(@NotNull Button checkbox) {
    // The label text is the key, so check boxes with the same text share one state.
    final String key = checkbox.getText();
    final Boolean state = states.get(key);
    if (state != null) {
      checkbox.setSelection(state);
    }
    // Every toggle is recorded, so a rebuilt box with this text gets its state back.
    checkbox.addListener(SWT.Selection, e -> states.put(key, checkbox.getSelection()));
  }
}
