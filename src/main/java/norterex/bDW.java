/*
 * Builds copy, cut and paste triggers that act on whichever text widget has keyboard focus. Each
 * factory returns a Clipboard with a kind code; refreshState enables it only while the focus is a
 * Text, StyledText or Combo, and perform re-reads the focus and calls the matching operation on
 * it.
 */
package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes the clipboard items of a window: copy, cut and paste in the focused text field. */
public final class bDW {
  private bDW() {
  }

  /** Copies the selected text of the focused field. */
  @NotNull
  public static Trigger c(@NotNull bEY context) {
    return new Clipboard(0);
  }

  /** Cuts the selected text of the focused field. */
  @NotNull
  public static Trigger a(@NotNull bEY context) {
    return new Clipboard(1);
  }

  /** Pastes into the focused field. */
  @NotNull
  public static Trigger b(@NotNull bEY context) {
    return new Clipboard(2);
  }

  /**
   * The kind is 0 for copy, 1 for cut, and any other value for paste.
   */
  static final class Clipboard extends Trigger {
    private final int kind;

    Clipboard(int kind) {
      // The label follows the kind, so kind 2 gives Paste.
      super(kind == 0 ? "Copy" : kind == 1 ? "Cut" : "Paste");
      this.kind = kind;
    }

    @Override
    protected void refreshState() {
      final Control focus = focus();
      // Any other focused control, or no focus, disables the trigger.
      setEnabled(focus instanceof Text || focus instanceof StyledText || focus instanceof Combo);
    }

    @Override
    protected void perform() {
      // Read again here because focus may have moved since the last refresh; an unsupported
      // control is ignored.
      final Control focus = focus();
      // Each widget type is cast and handled separately since these SWT classes share no common
      // copy, cut and paste type.
      if (focus instanceof Text) {
        final Text text = (Text)focus;
        if (kind == 0) {
          text.copy();
        }
        else if (kind == 1) {
          text.cut();
        }
        else {
          text.paste();
        }
      }
      else if (focus instanceof StyledText) {
        final StyledText text = (StyledText)focus;
        if (kind == 0) {
          text.copy();
        }
        else if (kind == 1) {
          text.cut();
        }
        else {
          text.paste();
        }
      }
      else if (focus instanceof Combo) {
        final Combo combo = (Combo)focus;
        if (kind == 0) {
          combo.copy();
        }
        else if (kind == 1) {
          combo.cut();
        }
        else {
          combo.paste();
        }
      }
    }

    @Nullable
    private static Control focus() {
      // Display.getCurrent is null off the UI thread, so the result is null and the trigger stays
      // disabled.
      final Display display = Display.getCurrent();
      return display != null ? display.getFocusControl() : null;
    }
  }
}
