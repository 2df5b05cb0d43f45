package norterex;

import org.eclipse.swt.SWT;

/** Modifier keys of keyboard shortcuts. */
final class Modifiers {
  // Ctrl, or Command on macOS
  static final int MOD1 = SWT.MOD1;

  /**
   * Holds constants only and is never instantiated.
   */
  private Modifiers() {
  }
}
