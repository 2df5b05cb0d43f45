/*
 * Debug trigger that lists the given Properties as sorted "name = value" lines in a text dialog
 * over the active shell.
 */
package norterex;

import java.util.Properties;
import java.util.TreeSet;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Shows the system properties of the running program (a debug item). */
public final class bEb extends Trigger {
  @NotNull private final Properties properties;

  public bEb(@NotNull Properties properties) {
    super("Show System Properties");
    this.properties = properties;
  }

  @Override
  protected void perform() {
    // Display.getCurrent is null off the UI thread. With no display or no active shell there is no
    // parent for the dialog, so the action quietly does nothing.
    final Shell shell = Display.getCurrent() != null ? Display.getCurrent().getActiveShell() : null;
    if (shell == null) {
      return;
    }
    final StringBuilder text = new StringBuilder();
    // The TreeSet sorts the names, for example java.version before os.name. stringPropertyNames
    // leaves out entries whose key or value is not a String.
    for (String name : new TreeSet<>(properties.stringPropertyNames())) {
      text.append(name).append(" = ").append(properties.getProperty(name)).append('\n');
    }
    ActionDialogs.showText(shell, "System Properties", text.toString());
  }
}
