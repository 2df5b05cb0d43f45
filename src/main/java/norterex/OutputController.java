package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Shows the output of the latest command: its lines in a text, its outcome as an icon. */
public final class OutputController {
  private final CommandOutputSink sink;

  public OutputController(@NotNull CommandOutputSink sink) {
    this.sink = sink;
  }

  public @NotNull CommandOutputSink getSink() {
    return sink;
  }

  // fills text with the output's lines (UI thread)
  public void fillText(@NotNull StyledText text) {
    // The widget becomes the output's text; later lines go to it as well.
    sink.output.setTextWidget(text);
  }

  public @NotNull Toolbar getToolbar() {
    // A new toolbar on every call, all reading the same sink.
    return new Toolbar();
  }

  /** The outcome of the command: success, warnings or failure, as icon with the message as tool tip. */
  public final class Toolbar {
    /**
     * Image and tool tip are read once, when the label is made; a later outcome doesn't update an
     * existing label.
     */
    public @NotNull Control createControl(@NotNull Composite parent) {
      final Label label = new Label(parent, SWT.NONE);
      label.setImage(sink.output.getStatusImage());
      label.setToolTipText(sink.output.getStatusMessage());
      return label;
    }
  }
}
