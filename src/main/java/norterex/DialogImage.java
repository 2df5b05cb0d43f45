package norterex;

import org.eclipse.swt.SWT;

/** The images of dialogs: SWT's system icons. */
enum DialogImage {
  dialogInfo(SWT.ICON_INFORMATION);

  /**
   * The SWT style bit that a message box takes as its icon.
   */
  final int icon;

  DialogImage(int icon) {
    this.icon = icon;
  }
}
