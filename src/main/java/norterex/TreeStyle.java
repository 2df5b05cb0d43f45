package norterex;

import org.eclipse.swt.SWT;

/** The SWT style of a tree control. */
enum TreeStyle {
  // several rows selectable, no border (the owner frames it)
  standard(SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);

  /**
   * Unlike TreeStyles.DEFAULT, several rows can be selected.
   */
  final int bits;

  TreeStyle(int bits) {
    this.bits = bits;
  }
}
