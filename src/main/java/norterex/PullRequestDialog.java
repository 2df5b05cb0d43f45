/*
 * Builds a modal SWT dialog with the target branches sorted by text, a title prefilled from a
 * pending title or the branch name, a description and a draft checkbox. Create stores the trimmed
 * title, the optional description, the chosen target and the draft flag in fields, and remembers
 * the target in the UI settings. It then runs the caller's action, which reads those fields
 * through the getters.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the target branch, title and description of a branch's pull request, and whether it is a draft. */
public final class PullRequestDialog {
  /**
   * Settings key under which the name of the last chosen target branch is kept between dialogs.
   */
  private static final String LAST_TARGET = "pullRequest.lastTarget";

  @NotNull private final List<TargetBranch> targets;
  @NotNull private final RefName branch;
  @Nullable private final RefName preferredTarget;
  @Nullable private final String pendingTitle;
  @NotNull private final UiSettings uiSettings;
  @NotNull private final Callback parent;

  /**
   * Title and description, with a null description when it is left blank; set only by Create, so
   * it stays null until a confirmed show.
   */
  @Nullable private Pair<String, String> result;
  @Nullable private TargetBranch selectedTarget;
  private boolean draft;

  public PullRequestDialog(@NotNull Set<TargetBranch> targets, @NotNull RefName branch, @Nullable RefName preferredTarget, @NotNull BranchInfo branchInfo,
                           @Nullable String pendingTitle, @NotNull UiSettings uiSettings, @NotNull Callback parent) {
    this.targets = new ArrayList<>(targets);
    // A set has no fixed order, so sorting by text gives the combo the same order on every show.
    this.targets.sort(Comparator.comparing(TargetBranch::toString));
    this.branch = branch;
    this.preferredTarget = preferredTarget;
    this.pendingTitle = pendingTitle;
    this.uiSettings = uiSettings;
    this.parent = parent;
  }

  // opens the dialog; onCreate runs when the user confirms it
  public void show(@NotNull BaseAction onCreate) {
    final Shell owner = parent.getShell();
    if (owner == null) {
      // Without a parent shell no dialog opens and onCreate never runs.
      return;
    }
    final Shell shell = new Shell(owner, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
    shell.setText("Create a Pull Request for '" + branch.getName() + "'");
    shell.setLayout(new GridLayout(2, false));
    new Label(shell, SWT.NONE).setText("Target branch:");
    final Combo target = new Combo(shell, SWT.READ_ONLY);
    target.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final String lastTarget = uiSettings.get(LAST_TARGET, LAST_TARGET);
    int selection = 0;
    for (int i = 0; i < targets.size(); i++) {
      final RefName ref = targets.get(i).getBranch();
      target.add(ref.getName());
      // A preferred target overrides the remembered one, and the last match wins. Example: with
      // targets develop and main, no preference and a remembered main, selection ends at 1; with
      // no match the first entry stays selected.
      if (preferredTarget != null ? ref.getName().equals(preferredTarget.getName()) : ref.getName().equals(lastTarget)) {
        selection = i;
      }
    }
    target.select(selection);
    new Label(shell, SWT.NONE).setText("Title:");
    final Text title = new Text(shell, SWT.BORDER | SWT.SINGLE);
    title.setText(pendingTitle != null ? pendingTitle : branch.getName());
    title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Label descriptionLabel = new Label(shell, SWT.NONE);
    descriptionLabel.setText("Description:");
    descriptionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
    final Text description = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
    final GridData descriptionData = new GridData(SWT.FILL, SWT.FILL, true, true);
    descriptionData.widthHint = 480;
    descriptionData.heightHint = 160;
    description.setLayoutData(descriptionData);
    final Button draftButton = new Button(shell, SWT.CHECK);
    draftButton.setText("Create as draft");
    draftButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
    final Button create = new Button(shell, SWT.PUSH);
    create.setText("Create");
    create.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    final Button cancel = new Button(shell, SWT.PUSH);
    cancel.setText("Cancel");
    // An array so that the Create listener can flag confirmation; it is read after openModal
    // returns.
    final boolean[] confirmed = {false};
    create.addListener(SWT.Selection, e -> {
      // A blank title, or no selection (for example, an empty target list), ignores the click and
      // keeps the dialog open.
      if (title.getText().trim().isEmpty() || target.getSelectionIndex() < 0) {
        return;
      }
      result = new Pair<>(title.getText().trim(), description.getText().trim().isEmpty() ? null : description.getText().trim());
      selectedTarget = targets.get(target.getSelectionIndex());
      draft = draftButton.getSelection();
      uiSettings.set(LAST_TARGET, selectedTarget.getBranch().getName());
      confirmed[0] = true;
      shell.close();
    });
    cancel.addListener(SWT.Selection, e -> shell.close());
    shell.setDefaultButton(create);
    shell.pack();
    SwtUtil.openModal(shell);
    if (confirmed[0]) {
      onCreate.run();
    }
  }

  // (title, description)
  @NotNull
  public Pair getResult() {
    return Preconditions.notNull(result);
  }

  @NotNull
  public TargetBranch getSelectedTarget() {
    return Preconditions.notNull(selectedTarget);
  }

  // whether the pull request is created as a draft
  public boolean isPushed() {
    return draft;
  }
}
