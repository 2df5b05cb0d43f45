package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An input of a dialog with a title label that a CheckingRegistry checks: it tells its change listeners
 * about each change and can be made editable or not.
 */
public abstract class BaseCheckingEditor {
  /** The title label, null without a title. */
  @Nullable protected final Label control;
  /**
   * Copy-on-write, so listeners can be added while onChanged iterates.
   */
  private final List<EditorChangeListener> listeners = new CopyOnWriteArrayList<>();
  private boolean editable = true;

  protected BaseCheckingEditor(@Nullable String title, @NotNull Composite parent) {
    if (title != null) {
      control = new Label(parent, SWT.NONE);
      // A title of "Name" shows as "Name:".
      control.setText(title + ":");
    } else {
      control = null;
    }
  }

  public abstract @NotNull Control getControl();

  public abstract boolean isEditable();

  /** Applies isValid to the controls' enabled state. */
  protected abstract void updateEnabled();

  /** Whether the input may be edited now (it was not made read-only). */
  protected boolean isValid() {
    // Both must allow editing: setEditable(false) overrides the subclass, and the subclass can
    // still refuse.
    return editable && isEditable();
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
    // The controls follow the new state at once.
    updateEnabled();
  }

  public @Nullable Control getLabelControl() {
    return control;
  }

  public void addChangeListener(@NotNull EditorChangeListener listener) {
    listeners.add(listener);
  }

  /** Tells the change listeners; the subclass calls it on each change of its input. */
  protected void onChanged() {
    for (EditorChangeListener listener : listeners) {
      listener.editorChanged(this);
    }
  }

  public void attachLayout(@NotNull LayoutHost host) {
    // The label goes first, so the host places it before the input.
    if (control != null) {
      host.add(control);
    }
    host.add(getControl());
  }
}
