/*
 * A modifier mask and a key code, held so that matches can test an SWT key event against them. The
 * key code is lower-cased when the shortcut is built, so letters match whatever their case.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/** A keyboard shortcut: modifier mask and key code. */
final class Shortcut {
  private final int modifiers;
  private final int keyCode;

  private Shortcut(int modifiers, int keyCode) {
    this.modifiers = modifiers;
    this.keyCode = keyCode;
  }

  static @NotNull Shortcut of(int modifiers, int keyCode) {
    // Lower-cased once here, so matches only has to lower-case the event's key.
    return new Shortcut(modifiers, Character.toLowerCase(keyCode));
  }

  // letters compare without case
  boolean matches(@NotNull Event event) {
    // Masking drops state bits other than modifiers. The remaining modifiers must be equal, so
    // Ctrl+Shift+K does not match a Ctrl+K shortcut.
    return (event.stateMask & SWT.MODIFIER_MASK) == modifiers && Character.toLowerCase(event.keyCode) == keyCode;
  }
}
