package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The status bar of a repository: the progress of its tasks on the left, the Git executable in
 * use on the right.
 */
final class ProgressArea implements ProgressTarget {
  @NotNull private final Composite composite;
  @NotNull private final Label progress;
  @NotNull private final Label git;
  @NotNull private final AppSettings appSettings;

  ProgressArea(@NotNull Composite parent, @NotNull SettingsStore config, @NotNull AppSettings appSettings, @NotNull Callback callback) {
    this.appSettings = appSettings;
    composite = new Composite(parent, SWT.NONE);
    // Two columns: the progress label takes the spare width, and the Git label sits at the right
    // at its natural size.
    final GridLayout layout = new GridLayout(2, false);
    layout.marginHeight = 2;
    composite.setLayout(layout);
    progress = new Label(composite, SWT.NONE);
    progress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    git = new Label(composite, SWT.RIGHT);
    git.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
    // The Git label is filled once here and afterwards only when the queue runs dry.
    showGit();
  }

  @NotNull Control getControl() {
    return composite;
  }

  @NotNull ProgressTarget getProgressTarget() {
    return this;
  }

  @Override
  public void showProgress(@NotNull String text) {
    // Tasks may still report after the window closed, so a disposed label is skipped.
    if (!progress.isDisposed()) {
      progress.setText(text);
      // layout(true) measures the labels again, so longer text is not clipped.
      composite.layout(true);
    }
  }

  @Override
  public void clearProgress() {
    showProgress("");
  }

  /** The queue ran dry: the Git line is brought up to date (the settings may have changed). */
  void onTasksFinished() {
    if (!composite.isDisposed()) {
      showGit();
    }
  }

  void dispose() {
    composite.dispose();
  }

  private void showGit() {
    final java.nio.file.Path executable = appSettings.getGitSettings().getGitExecutable();
    // With no executable configured, the label reads "Git: git (PATH)".
    git.setText("Git: " + (executable != null ? executable : "git (PATH)"));
    composite.layout(true);
  }
}
