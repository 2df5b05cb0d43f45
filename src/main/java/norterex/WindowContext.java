package norterex;

import org.jetbrains.annotations.Nullable;

/** The window a dialog or message belongs to. */
interface WindowContext {
  // the window's shell, null when it is gone
  @Nullable
  org.eclipse.swt.widgets.Shell getShell();
}
