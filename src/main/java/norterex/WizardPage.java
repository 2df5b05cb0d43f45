package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A page of a wizard dialog: it adds itself to the wizard when made; the wizard shows one page at a time. */
abstract class WizardPage {
  @NotNull protected final WizardDialog wizard;
  @NotNull private final String description;
  @Nullable private String error;
  @Nullable private Control control;

  protected WizardPage(@NotNull WizardDialog wizard, @NotNull String description) {
    this.wizard = wizard;
    this.description = description;
    // The page order is the order of construction, so the first page made is the one shown first.
    wizard.addPage(this);
  }

  protected abstract @NotNull Control createControl(@NotNull Composite parent);

  /** The page's action button was pressed (Next, Clone). */
  protected abstract void performNext();

  protected @NotNull String getNextLabel() {
    return "Next >";
  }

  /** Called each time the page is shown. */
  protected void onShow() {
  }

  @NotNull
  String getDescription() {
    return description;
  }

  /** What keeps the page's action from running, null when it may run. */
  @Nullable
  String getError() {
    return error;
  }

  protected void setError(@Nullable String error) {
    this.error = error;
    // Each error change refreshes the wizard's buttons and error text; null lets the action run.
    wizard.updateButtons();
  }

  @NotNull
  Control getControl(@NotNull Composite parent) {
    // Made again if the earlier control was disposed.
    if (control == null || control.isDisposed()) {
      control = createControl(parent);
    }
    return control;
  }
}
