package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A feature to start: the user names it in a dialog; it starts from the main branch of the branch policy (else the
 * integration target, else the branch the action was chosen on).
 */
public final class Feature {
  private final IntegrationStatus status;
  private final RefName refName;
  private final Sink<String> suggestion;
  private final BranchPolicy policy;
  private final Callback uiContext;
  /**
   * Set only after OK with a non-empty name. Until then, both getters return null.
   */
  private @Nullable String name;

  public Feature(@NotNull IntegrationStatus status, @NotNull RefName refName, @NotNull Sink suggestion, @NotNull BranchPolicy policy,
                 @NotNull Callback uiContext) {
    this.status = status;
    this.refName = refName;
    this.suggestion = suggestion;
    this.policy = policy;
    this.uiContext = uiContext;
  }

  /** Asks for the feature's name (UI thread); after OK the task runs. */
  public void start(@NotNull BackgroundTask task) {
    final NamePage page = new NamePage();
    page.open(new UiTask() {
      @Override
      protected void runTask() {
        // Cancel or a blank name leaves name unset and does not start the task. The value arrives
        // already trimmed.
        if (page.value != null && !page.value.isEmpty()) {
          name = page.value;
          // Remembered so that the next dialog offers the same name, preselected.
          suggestion.set(name);
          task.start();
        }
      }
    });
  }

  // the branch the feature starts from, null before it has been named
  public @Nullable RefName getStartBranch() {
    if (name == null) {
      return null;
    }
    // Order of choice: the policy's main branch, then the integration target, then the branch the
    // action was chosen on.
    final RefName main = policy.getMainBranch() != null ? policy.getMainBranch() : status.getTarget();
    return main != null ? main : refName;
  }

  // the feature branch's full name, null before it has been named
  public @Nullable String getBranchName() {
    return name != null ? policy.branchName(name) : null;
  }

  /** The dialog page that asks for the name. */
  private final class NamePage extends FeatureStep {
    private @Nullable Text field;
    private @Nullable String value;

    NamePage() {
      // No appContext is passed.
      super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, "stdFeatureStart", "Start Feature",
            "Enter the name of the new feature branch.", null, uiContext);
    }

    @Override
    protected @NotNull Control createControl(@NotNull Composite parent) {
      final Composite panel = new Composite(parent, SWT.NONE);
      panel.setLayout(new GridLayout(2, false));
      new Label(panel, SWT.NONE).setText("Feature:");
      field = new Text(panel, SWT.BORDER | SWT.SINGLE);
      field.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      // An absent suggestion leaves the field empty.
      if (suggestion.get() != null) {
        field.setText(suggestion.get());
        field.selectAll();
      }
      return panel;
    }

    @Override
    protected void saveSelection() {
      // Null when the controls were never created, which counts like Cancel in runTask.
      value = field != null ? field.getText().trim() : null;
    }
  }
}
