/*
 * Binds a push button to an action by running one update closure now and again on every state
 * change of the action.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Push buttons that show an action: its text and enabled state follow the action, a click runs it. */
public final class ButtonFactory {
  private ButtonFactory() {
  }

  public static @NotNull Button createButton(@NotNull Trigger action, @NotNull Composite parent) {
    final Button button = new Button(parent, SWT.PUSH);
    final Runnable update = () -> {
      if (!button.isDisposed()) {
        button.setText(action.text);
        button.setEnabled(action.isEnabled());
        button.setToolTipText(action.toolTip);
      }
    };
    update.run();
    action.addStateListener(update);
    // Disposing the button removes its listener from the Trigger; the isDisposed check covers
    // updates that arrive in between.
    button.addListener(SWT.Dispose, event -> action.removeStateListener(update));
    button.addListener(SWT.Selection, event -> {
      // Checks isEnabled again at click time, so a disabled Trigger does nothing even if the
      // button still looks enabled.
      if (action.isEnabled()) {
        action.execute();
      }
    });
    return button;
  }

  public static @NotNull Button createButton(@NotNull UiAction action, @NotNull Composite parent) {
    final Button button = new Button(parent, SWT.PUSH);
    final Runnable update = () -> {
      if (!button.isDisposed()) {
        button.setText(action.getTitle());
        button.setEnabled(action.isEnabled());
      }
    };
    update.run();
    action.addListener(update);
    // Unlike the Trigger variant, a click runs the action without checking isEnabled again.
    button.addListener(SWT.Selection, event -> action.run());
    return button;
  }
}
