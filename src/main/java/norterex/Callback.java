package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/** A handle of the UI window that dialogs and messages are shown for. */
public interface Callback {
  /** The window's shell, or null when there is none. */
  @Nullable
  Shell getShell();
}
