/*
 * A trigger labelled "Help" that first tries the page named by the system property
 * norterex.help.url and otherwise falls back to a text dialog on the active window's shell.
 */
package norterex;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Opens the help page (system property norterex.help.url) in the browser, else shows the hints. */
class HelpAction extends Trigger {
  private final ActionBindings bindings;
  private final HintSource hints;
  private final TooltipConfiguration tooltips;

  HelpAction(@NotNull ActionBindings bindings, @NotNull HintSource hints, @NotNull TooltipConfiguration tooltips) {
    this.bindings = bindings;
    this.hints = hints;
    this.tooltips = tooltips;
    setText("Help");
  }

  @Override
  protected void perform() {
    final String url = System.getProperty("norterex.help.url");
    // Program.launch returns false when the platform can't open the URL, so a failed launch also
    // falls through to the dialog.
    if (url != null && Program.launch(url)) {
      return;
    }
    // Without an active shell nothing is shown; with no hints the dialog says how to configure the
    // URL, else the hints are joined by blank lines.
    final Shell shell = SwtUtil.getWindowManager().getActiveWindow().getShell();
    if (shell != null) {
      ActionDialogs.showText(shell, "Help", hints.getHints().isEmpty() ? "No help page is configured (norterex.help.url)." : String.join("\n\n", hints.getHints()));
    }
  }
}
