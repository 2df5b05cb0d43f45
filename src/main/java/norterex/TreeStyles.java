package norterex;

import org.eclipse.swt.SWT;

/** SWT styles of the tree views. */
final class TreeStyles {
  /**
   * Single selection; TreeStyle.standard allows several rows.
   */
  static final int DEFAULT = SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL;

  private TreeStyles() {
  }
}
