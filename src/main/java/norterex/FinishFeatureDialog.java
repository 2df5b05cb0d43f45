/*
 * Dialog that finishes a feature branch either by integrating it into the base branch, with an
 * optional merge commit, branch deletion and push, or by creating a pull request. The pull-request
 * route is offered only when no pull request exists yet. In that case createControl builds both
 * panels inside a PanelSwitcher and lets two radio buttons choose between them; otherwise only the
 * merge panel is built. saveSelection copies the widget states into the result fields and stores
 * the choices in settings, and onClose captures the merge message. The getters report those
 * results once the dialog has run.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FinishFeatureDialog extends FeatureStep{
  /**
   * Supplies the initial merge message; its value is cast to String in createMergePanel.
   */
  private final Sink commitSuggestion;
  private final boolean pushByDefault;
  /**
   * Created unconditionally in the constructor, so the merge panel can always be built; its
   * message is read in onClose even when a pull request was chosen.
   */
  private final CommitMessagePanel mergeMessageField;
  /**
   * Null unless a pull request can be created, and createControl uses this null check to pick
   * single-panel or switched layout.
   */
  private final CommitMessagePanel pullRequestMessageField;
  @Nullable
  private RadioButton finishToMainButton;
  private Control mainBranchPanel;
  private CheckBox mergeCommitCheckbox;
  private CheckBox deleteBranchCheckbox;
  private CheckBox pushCheckbox;
  @Nullable
  private RadioButton createPullRequestButton;
  @Nullable
  private Control pullRequestPanel;
  @Nullable
  private CheckBox reviewCheckbox;
  @Nullable
  private LabelledChoice reviewerSelector;
  /**
   * Stays null in single-panel mode, which tells updateButtons to skip panel switching.
   */
  private PanelSwitcher panelSwitcher;

  @NotNull
  private String pullRequestTitle;

  public FinishFeatureDialog(
      @NotNull RefName featureBranch,
      @NotNull RefName baseBranch,
      boolean pushByDefault,
      boolean mergeDisabled,
      @NotNull SettingsStore settings,
      @NotNull SettingsStore builder,
      @NotNull Sink commitSuggestion,
      @NotNull HeadInfo headInfo,
      @NotNull ActionContext2 actionContext,
      @Nullable PullRequestInfo pullRequestInfo,
      @NotNull Callback parent
  ) {
    super(
        268437616,
        "stdFeatureFinish",
        "Finish feature '" + featureBranch.getName() + "'",
        buildFinishMessage(featureBranch, baseBranch, pullRequestInfo != null),
        com.miratra.norterex.AppContext.getInstance(),
        parent);

    // The merge message editor is built here, before the settings fields are assigned, and only
    // later given its widget in createMergePanel.
    setImages(DialogImage.dialogInfo, ActionImage.remove);
    this.commitSuggestion = commitSuggestion;
    this.pushByDefault = pushByDefault;
    mergeMessageField = ActionItemFactory.createMenu("Merge Message", headInfo, null, actionContext, parent);
    // A pull request can only be created if none exists yet.
    if (pullRequestInfo != null && pullRequestInfo.getState() == PullRequestState.noPullRequest) {
      pullRequestMessageField = ActionItemFactory.createMenu("Pull Request Title and Message", headInfo, null, actionContext, parent);
    } else {
      pullRequestMessageField = null;
    }
    this.settings = settings;
    this.mergeDisabled = mergeDisabled;
    this.pullRequestInfo = pullRequestInfo;
    pullRequestTitle = "";

    // Restores or defaults the dialog size under the "std.feature.finish" key, using the second
    // settings store.
    initBounds("std.feature.finish", 550, 380, builder);
    setTitle("Finish Feature");
    getOkButton().setText("Finish");
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    if (pullRequestMessageField==null) {
      return createMergePanel(parent);
    } else {
      Composite content = Composites.create(parent);

      RadioGroup finishWhereGroup = new RadioGroup();
      Composite switchPanel = Composites.create(content);
      finishToMainButton = new RadioButton("Finish to main branch", finishWhereGroup, switchPanel);
      createPullRequestButton = new RadioButton("Create Pull Request", finishWhereGroup, switchPanel);
      finishToMainButton.addChangeListener(changeListener);
      createPullRequestButton.addChangeListener(changeListener);
      finishToMainButton.addSelectionListener(event -> updateButtons());
      createPullRequestButton.addSelectionListener(event -> updateButtons());

      HorizontalLayouter row = HorizontalLayouter.of(switchPanel);
      row.add(finishToMainButton);
      row.addGap();
      row.add(createPullRequestButton);

      panelSwitcher = new PanelSwitcher(content);
      mainBranchPanel = createMergePanel(panelSwitcher);
      pullRequestPanel = createPullRequestPanel(panelSwitcher);

      if (settings.getBoolean("std.feature.finish.pullRequest", false)) {
        createPullRequestButton.select();
      }
      updateButtons();

      VerticalLayouter layout = VerticalLayouter.of(content);
      layout.addControl(switchPanel);
      layout.addLargeGap();
      layout.addFill(panelSwitcher);
      return content;
    }
  }

  @Override
  protected void saveSelection() {
    // All three widgets exist only when the pull-request panel was built, so the pull-request
    // route needs all of them non-null plus the radio choice.
    if (createPullRequestButton!=null && reviewCheckbox!=null && reviewerSelector!=null && createPullRequestButton.isSelected()) {
      pullRequestCreated = true;
      // The first line is the title, the remaining lines form the description.
      String text = StringUtil.normalize(pullRequestMessageField.getMessage());
      int titleEndIdx = text.indexOf('\n');
      if (titleEndIdx >= 0) {
        pullRequestTitle = text.substring(0, titleEndIdx);
        pullRequestMessage = text.substring(titleEndIdx + 1).trim();
      } else {
        pullRequestTitle = text;
        pullRequestMessage = null;
      }
      // The reviewer is kept only when a review was requested.
      pullRequest = reviewCheckbox.isSelected() ? (Reviewer) reviewerSelector.getSelectedItem() : null;
      settings.setBoolean("std.feature.finish.pullRequest", true);
    } else {
      // The pull-request preference is written only when the choice was offered, so a merge-only
      // dialog leaves it untouched.
      if (createPullRequestButton!=null) {
        settings.setBoolean("std.feature.finish.pullRequest", false);
      }
      mergeCommitRequested = mergeCommitCheckbox.isSelected();
      deleteBranchRequested = deleteBranchCheckbox.isSelected();
      pushRequested = pushCheckbox.isSelected();
      // When merging is disabled, the unchecked box says nothing about the user's preference, so
      // the stored value is kept unless a merge commit was actually chosen.
      if (mergeCommitRequested || !mergeDisabled) {
        settings.setBoolean("std.feature.finish.merge", mergeCommitRequested);
      }
      settings.setBoolean("std.feature.finish.deleteBranch", deleteBranchRequested);
      // Same reasoning as for merge: a disabled, unchecked push box must not overwrite the
      // remembered preference.
      if (pushRequested || pushByDefault) {
        settings.setBoolean("std.feature.finish.push", pushRequested);
      }
    }
    super.saveSelection();
  }

  @Override
  protected void onClose(int result) {
    // Read on every close, whichever route was chosen and whatever the result code.
    mergeMessage = mergeMessageField.getMessage();
    super.onClose(result);
  }

  @Override
  protected void onPrepare() {
    // The message is kept only when a merge commit will be created.
    if (mergeCommitCheckbox.isSelected()) {
      mergeMessageField.rememberMessage();
    }
  }

  public boolean isMergeCommitRequested() {
    return mergeCommitRequested;
  }

  @Nullable
  public String getMergeMessage() {
    return mergeMessage;
  }

  public boolean isDeleteBranchRequested() {
    return deleteBranchRequested;
  }

  public boolean isPushRequested() {
    return pushRequested;
  }

  public boolean isPullRequestCreated() {
    return pullRequestCreated;
  }

  @NotNull
  public String getPullRequestTitle() {
    return pullRequestTitle;
  }

  @Nullable
  public String getPullRequestMessage() {
    return pullRequestMessage;
  }

  @Nullable
  public Reviewer getPullRequest() {
    return pullRequest;
  }

  private Control createMergePanel(@NotNull Composite parent) {
    Composite content = Composites.create(parent);

    mergeCommitCheckbox = new CheckBox("Create merge commit", content);
    // The validator checks the message only while this panel is active and a merge commit is
    // requested; an empty error text throws a ValidationException with no message.
    Control mergeMessageControl = mergeMessageField.createControlWithListener(getMessageArea(), e -> {
      if ((finishToMainButton!=null && !finishToMainButton.isSelected()) ||
          !mergeCommitCheckbox.isSelected()) {
        return;
      }

      String problem = mergeMessageField.getValidationError();
      if (problem!=null) {
        if (StringUtil.isEmpty(problem)) {
          throw new ValidationException();
        }
        throw new ValidationException(problem);
      }
    }, content);
    mergeMessageField.setMessage((String) commitSuggestion.get());

    deleteBranchCheckbox = new CheckBox("Delete feature branch", content);
    pushCheckbox = new CheckBox("Push results", content);

    pushCheckbox.setEnabled(pushByDefault);
    // The stored choice defaults to true, but a disabled merge always starts unchecked.
    mergeCommitCheckbox.setSelected(settings.getBoolean("std.feature.finish.merge", true)
        && !mergeDisabled);
    deleteBranchCheckbox.setSelected(settings.getBoolean("std.feature.finish.deleteBranch", true));
    // Push starts checked only when pushing is allowed, matching the enablement set just above.
    pushCheckbox.setSelected(settings.getBoolean("std.feature.finish.push", true) && pushByDefault);

    // Syncs the message editor's commit state with the initial checkbox value before listeners are
    // attached.
    updateButtons();
    mergeCommitCheckbox.addSelectionListener(e -> updateButtons());

    mergeCommitCheckbox.addChangeListener(changeListener);
    mergeMessageField.addChangeListener(changeListener);
    deleteBranchCheckbox.addChangeListener(changeListener);
    pushCheckbox.addChangeListener(changeListener);

    VerticalLayouter layout = VerticalLayouter.of(content);
    layout.addCheckBox(mergeCommitCheckbox);
    layout.addGap();
    layout.addFill(mergeMessageControl);
    layout.addGap();
    layout.addCheckBox(deleteBranchCheckbox);
    layout.addGap();
    layout.addCheckBox(pushCheckbox);

    return content;
  }

  private Control createPullRequestPanel(@NotNull Composite parent) {
    // Only reached when pullRequestMessageField was created, which requires non-null
    // pullRequestInfo.
    PullRequestInfo pullRequestInfo = (PullRequestInfo) Preconditions.checkNotNull(this.pullRequestInfo);
    Composite content = Composites.create(parent);

    // Skips validation unless the pull-request route is selected, so an unused panel cannot block
    // Finish.
    Control mergeMessageControl = pullRequestMessageField.createControlWithListener(getMessageArea(), e -> {
      if (!((RadioButton) Preconditions.checkNotNull(createPullRequestButton)).isSelected()) {
        return;
      }

      String problem = pullRequestMessageField.getValidationError();
      if (problem!=null) {
        if (StringUtil.isEmpty(problem)) {
          throw new ValidationException();
        }
        throw new ValidationException(problem);
      }
    }, content);
    // The current user can't review their own pull request.
    List<Reviewer> reviewers = new ArrayList<>((Collection) Preconditions.checkNotNull(pullRequestInfo.getReviewers()));
    reviewers.remove(pullRequestInfo.getCurrentUser());

    reviewCheckbox = new CheckBox("Request a review by", content);
    reviewerSelector = new ReviewerSelector(this, new ReviewerListModel(null, content));
    reviewCheckbox.addChangeListener(changeListener);
    // Ties the selector widget's enablement to the review checkbox.
    EnablementBinding.bind(reviewCheckbox, new EnablementTarget[] { EnablementBinding.target(reviewerSelector.getWidget()) });
    reviewerSelector.setItems(reviewers);
    // With no other reviewers left, requesting a review is impossible, so the checkbox is
    // disabled.
    reviewCheckbox.setEnabled(reviewers.size()>0);

    pullRequestMessageField.setMessage(pullRequestInfo.getDefaultMessage());

    GridLayouter grid = GridLayouter.of(content);
    grid.addFixedColumn();
    grid.addGapColumn();
    grid.addFillColumn();
    // The message editor spans all three columns of the first row; the checkbox sits in column 0
    // and the selector in column 2, after the gap column.
    grid.addSpanning(mergeMessageControl, grid.fill(), 0, 1, 3);
    grid.nextRow();
    grid.add(reviewCheckbox.getControl(), grid.left(), 0);
    grid.add(reviewerSelector.getControl(), grid.fillHorizontal(), 2);

    return content;
  }

  /**
   * Keeps the visible panel, the merge editor's commit flag and the dialog validation in step with
   * the current choices; it is called on radio and merge-checkbox changes.
   */
  private void updateButtons() {
    if (panelSwitcher!=null) {
      if (((RadioButton) Preconditions.checkNotNull(createPullRequestButton)).isSelected()) {
        panelSwitcher.showControl(pullRequestPanel);
      } else {
        // Fails if neither radio button is selected when the pull-request one is not.
        Preconditions.checkState(((RadioButton) Preconditions.checkNotNull(finishToMainButton)).isSelected());
        panelSwitcher.showControl(mainBranchPanel);
      }
    }

    if (mergeMessageField!=null) {
      mergeMessageField.setCommitEnabled(mergeCommitCheckbox.isSelected());
    }
    validateInput();
  }

  /**
   * For feature "login", base "develop" and showPullRequest true, the result is "Choose how to
   * finish the feature branch 'login'. This operation may immediately integrate the feature branch
   * into the 'develop' branch or create a pull request."
   */
  private static String buildFinishMessage(
      @NotNull RefName featureBranch,
      @NotNull RefName baseBranch,
      boolean showPullRequest) {
    StringBuilder b = new StringBuilder();
    b.append("Choose how to finish the feature branch '")
        .append(featureBranch.getName())
        .append("'. This operation ")
        .append(showPullRequest ? "may immediately" : "will")
        .append(" integrate the feature branch into the '")
        .append(baseBranch.getName())
        .append("' branch");
    if (showPullRequest) {
      b.append(" or create a pull request");
    }
    b.append(".");
    return b.toString();
  }

  private final SettingsStore settings;
  private final boolean mergeDisabled;
  @Nullable
  private final PullRequestInfo pullRequestInfo;
  @Nullable
  private String mergeMessage;
  /**
   * The result fields below are filled by saveSelection and onClose and read through the public
   * getters.
   */
  private boolean mergeCommitRequested;
  private boolean deleteBranchRequested;
  private boolean pushRequested;
  private boolean pullRequestCreated;
  @Nullable
  private String pullRequestMessage;
  @Nullable
  private Reviewer pullRequest;
}
