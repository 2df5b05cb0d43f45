/*
 * Adds word-delete and line and text navigation key bindings to a StyledText. No state is kept, so
 * one instance can serve many widgets.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/** Word-wise delete and the Home/End line keys of an editable StyledText. */
public final class StyledTextKeyBindings {
  public void install(@NotNull StyledText text) {
    // MOD1 is the platform's primary modifier (Ctrl, or Command on macOS).
    text.setKeyBinding(SWT.BS | SWT.MOD1, ST.DELETE_WORD_PREVIOUS);
    text.setKeyBinding(SWT.DEL | SWT.MOD1, ST.DELETE_WORD_NEXT);
    // Plain Home and End move within the line; with MOD1 they move to the start or end of the
    // whole text.
    text.setKeyBinding(SWT.HOME, ST.LINE_START);
    text.setKeyBinding(SWT.END, ST.LINE_END);
    text.setKeyBinding(SWT.HOME | SWT.MOD1, ST.TEXT_START);
    text.setKeyBinding(SWT.END | SWT.MOD1, ST.TEXT_END);
  }
}
