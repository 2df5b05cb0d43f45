package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Creates labels of dialogs. */
public final class LabelFactory {
  private LabelFactory() {
  }

  // a wrapping label that explains a dialog, in the given font
  public static @NotNull Control createInfoLabel(@NotNull String text, @NotNull Font font, @NotNull Composite parent) {
    // The label does not own the font. Whoever created the font disposes it, and only after the
    // label is gone.
    final Label label = new Label(parent, SWT.WRAP);
    label.setText(text);
    label.setFont(font);
    return label;
  }
}
