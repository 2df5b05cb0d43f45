package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/** Common setup of text controls: editable or read-only, tab width and Select All. */
public final class TextControls {
  private TextControls() {
  }

  public static void configure(@NotNull StyledText text, boolean readOnly) {
    text.setEditable(!readOnly);
    // A tab is 4 characters wide.
    text.setTabs(4);
    // MOD1 is Ctrl, or Command on macOS.
    text.setKeyBinding('a' | SWT.MOD1, ST.SELECT_ALL);
  }
}
