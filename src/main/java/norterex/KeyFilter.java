/*
 * Matches SWT key events by key code and an exact set of modifiers.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/** Matches a key event with exactly the given modifiers and key code. */
public final class KeyFilter {
  private final int modifiers;
  private final int keyCode;

  private KeyFilter(int modifiers, int keyCode) {
    this.modifiers = modifiers;
    this.keyCode = keyCode;
  }

  public static @NotNull KeyFilter of(int modifiers, int keyCode) {
    return new KeyFilter(modifiers, keyCode);
  }

  public boolean matches(@NotNull Event event) {
    // Only the modifier bits of stateMask count, and they must equal modifiers exactly: with
    // modifiers SWT.CTRL, pressing Ctrl+Shift with the key fails because the SHIFT bit is still
    // set after masking.
    return event.keyCode == keyCode && (event.stateMask & SWT.MODIFIER_MASK) == modifiers;
  }
}
