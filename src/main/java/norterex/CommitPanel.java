/*
 * Builds and drives the commit-message area: a message editor, then one row with an amend check
 * box, a push check box and the default commit button. The message is persisted per repository
 * head in the history store. setRoot saves a dirty message for the old head and loads the new
 * head's message, setMessage saves edits, and store notifications reload the text when the saved
 * message changed. update recomputes the root, the check box states and the push-after-commit
 * consumer from the current details. createControl must run before any method that touches the
 * editor, the check boxes or the commit action.
 */
package norterex;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitPanel {

	private static final Logger2 LOG = LogFactory.getLogger("commit.notes");

	@NotNull
	private final EditorPreferences preferences;
	private final RepositoryRoot repositoryRoot;
	final String defaultMessage;
	final SelectionBase commitService;
	final CommandQueue commandQueue;
	private final Executor executor;
	final AmendSupport messageFormatter;
	private final SettingsStore settings;
	private final ActionContext2 appContext;
	final Callback parentShell;
	final CommitMessageStore historyStore;
	private final MessageStoreListener rootListener;
	final CommitPolicy issueTracker;

	Composite container;
	private CommitMessageEditor messagePanel;
	CheckBox commitButton;
	private TextModel textModel;
	CheckBox pushButton;
	private Button defaultButton;
	private Trigger commitAction;

	/**
	 * Read lazily by the proposal supplier each time proposals are requested; starts as the empty
	 * state.
	 */
	ViewState2 selection = ViewState2.EMPTY;
	@Nullable
	HeadInfo root;
	@Nullable
	Consumer diffConsumer;

	@Nullable
	String message;
	@Nullable
	String cachedMessage;
	/**
	 * Set by setMessage and cleared on load. setRoot saves the message for the old head only when
	 * this is set.
	 */
	private boolean messageDirty;
	/**
	 * Whether focus is inside one of the panel's four controls, so the focus listener reacts only
	 * to transitions.
	 */
	private boolean focused;
	/**
	 * Set while the editor text is changed programmatically, so the modify listener does not sync
	 * that change back as a user edit.
	 */
	private boolean updatingMessage;
	/**
	 * True only while setCommitSelected changes the amend check box.
	 */
	boolean updatingCommit;

	private final RefreshContext context;

	/**
	 * Ref filter rebuilt on every root change. It is read by the suggestion popup and by
	 * findUnmatchedEntry.
	 */
	private Predicate filter;

	public CommitPanel(
		@NotNull CommitMessageStore historyStore2,
		RefreshContext context2,
		@NotNull EditorPreferences preferences2,
		RepositoryRoot repositoryRoot2,
		String defaultMessage2,
		CommitHandler commitService2,
		CommandQueue commandQueue2,
		Executor executor2,
		AmendSupport messageFormatter2,
		SettingsStore settings2,
		ActionContext2 appContext2,
		@NotNull Callback parentShell2,
		CommitPolicy issueTracker2) {

		this.historyStore = historyStore2;
		this.context = context2;
		this.preferences = preferences2;
		this.repositoryRoot = repositoryRoot2;
		this.defaultMessage = defaultMessage2;
		this.commitService = commitService2;
		this.commandQueue = commandQueue2;
		this.executor = executor2;
		this.messageFormatter = messageFormatter2;
		this.settings = settings2;
		this.appContext = appContext2;
		this.parentShell = parentShell2;
		this.issueTracker = issueTracker2;

		// The listener is attached here for the panel's whole life; unregisterListener detaches
		// it.
		rootListener = head -> onViewHostChanged((ViewHost)head);
		historyStore2.addListener(rootListener);
	}

	/**
	 * Returns the message control and the button container as a pair.
	 */
	public LicenseResult createControl(Composite parent) {
		messagePanel = new CommitMessageEditor(false, new Point(100, 50), appContext.getConsole(), parentShell, parent);
		messagePanel.updateMargins();
		messagePanel.installSuggestionPopup(preferences, () -> filter);
		messagePanel.installProposals(
			() -> {
				Set hiddenRefs = selection.getHiddenKeys();
				Set pinnedRefs = selection.getPinnedKeys();
				return new LicenseResult(hiddenRefs, pinnedRefs);
			}
		);
		messagePanel.addModifyListener(
			() -> {
				// Programmatic text changes skip the sync, but the commit action is re-evaluated
				// on every change.
				if (!updatingMessage) {
					syncMessageFromPanel();
				}
				commitAction.update();
			}
		);
		messagePanel.installPlaceholder();
		Control messageControl = messagePanel.getControl();
		KeyHandler keys = new CommitKeyHandler(this, appContext.getConflictWarning(), executor, context, parent.getShell(), parentShell);
		messagePanel.addKeyDownListener(
			() -> keys.handle()
		);

		container = Panels.createComposite(parent);
		TextModel amendModel = new TextModel();
		commitButton = new CheckBox(CommitLabels.getAmendLastCommit(), amendModel, container);
		keys.setAmendCheckBox(commitButton);
		textModel = amendModel;
		pushButton = new CheckBox("Push", container);
		// Stays disabled until update finds a local ref matching the tracked remote commit.
		pushButton.setEnabled(false);
		pushButton.addSelectionListener(
			event -> {
				// The stored push preference changes only through the box while it is enabled.
				if (pushButton.isEnabled()) {
					settings.setBoolean("std.commit.push", pushButton.isSelected());
				}
			}
		);

		FocusGroup listeners = FocusGroup.create();
		commitButton.join(listeners);
		pushButton.join(listeners);
		listeners.apply();

		// The modify listener installed above reads this field when it fires, and the default
		// button is built from the action, so it must exist before that button.
		commitAction = createAction(messageControl);
		commitAction.update();
		defaultButton = ButtonFactory.createButton(commitAction, container);

		// Sizes scale with the layout unit. For example, a unit of 2 makes the commit button
		// column 160 wide and the margin twice the vertical spacing factor.
		int hSpacing = LayoutUnits.getUnit(container);
		int vSpacing = LayoutSpacing.getInstance().getVertical() * hSpacing;
		GridBuilder layout = GridBuilder.create(container);
		layout.addFillColumn();
		int docunit = layout.addRow();
		layout.place(commitButton, docunit, layout.addPackedColumn());
		layout.addGap();
		layout.place(pushButton, docunit, layout.addPackedColumn());
		layout.addSpacing(LayoutSpacing.getInstance().getHorizontal() * hSpacing);
		layout.place(defaultButton, docunit, layout.addFixedColumn(80 * hSpacing));
		layout.setMargin(vSpacing);

		return new LicenseResult(messageControl, container);
	}

	public void setCallback(Runnable callback) {
		messagePanel.addFocusInListener(callback);
	}

	public void setContextAction(Trigger contextAction) {
		messagePanel.bindAction(contextAction);
	}

	public void focusMessage() {
		messagePanel.focusEditor();
	}

	public void installFocusListener() {
		// Focus moving between two panel controls fires FocusOut then FocusIn, which toggles
		// focused back. The commit button becomes the shell's default only while focus is inside
		// and the button is visible, and it is cleared only if it is still the default.
		Listener listener = event -> {
			boolean newFocus = event.type == SWT.FocusIn;
			if (newFocus == focused) {
				return;
			}

			focused = newFocus;
			Shell shell = container.getShell();
			if (newFocus && defaultButton.isVisible()) {
				shell.setDefaultButton(defaultButton);
			} else if (shell.getDefaultButton() == defaultButton) {
				shell.setDefaultButton(null);
			}
		};

		for (Control control : List.of(
			messagePanel.getControl(),
			commitButton.getControl(),
			pushButton.getControl(),
			defaultButton
		)) {
			control.addListener(SWT.FocusIn, listener);
			control.addListener(SWT.FocusOut, listener);
		}
	}

	public void setSelection(@NotNull ViewState2 selection2) {
		this.selection = selection2;
	}

	public void update(@Nullable CommitDetails details, @Nullable CommitSelection selectionDetails) {
		// Without details or a selection, the root is cleared, which saves a dirty message, and
		// both check boxes are disabled.
		if (details == null || selectionDetails == null) {
			setRoot(null);
			setButtonEnabled(false, commitButton);
			setButtonEnabled(false, pushButton);
			commitAction.update();
			return;
		}

		HeadInfo detailsRoot = details.getHead();
		setRoot(detailsRoot);
		LicenseResult commitMatch = findCommitMatch(details);
		// A null reason means amending is possible. Otherwise the reason text goes into the amend
		// model and the amend box is unchecked below.
		String candidateMessage = AmendSupport.getDisabledReason(detailsRoot);
		boolean committed = candidateMessage == null;
		boolean pushed = commitMatch != null;
		diffConsumer = pushed
			? consumer -> PushSupport.pushAfterCommit(consumer, detailsRoot, (RefName)commitMatch.first, (RemoteRef)commitMatch.second, false, selectionDetails.getPaths(), selectionDetails.getOptions(), parentShell)
			: null;

		// Both boxes stay disabled while the command queue is processing a command.
		setButtonEnabled(!commandQueue.isProcessingCommand() && committed, commitButton);
		setButtonEnabled(!commandQueue.isProcessingCommand() && pushed, pushButton);
		textModel.setText(candidateMessage);
		if (!committed) {
			commitButton.setSelected(false);
		}
		// Push is pre-selected only when it is possible and the stored std.commit.push setting is
		// true.
		pushButton.setSelected(pushed && settings.getBoolean("std.commit.push", false));
		commitAction.update();
	}

	public void unregisterListener() {
		historyStore.removeListener(rootListener);
	}

	/**
	 * Puts text into the editor and optionally sets the amend box. When a different non-null
	 * message is present and the stored option does not say always replace, a confirmation dialog
	 * is shown, and its callback finishes the work instead.
	 */
	public void commit(String text, @Nullable Boolean commitValue, DialogSettings commandOptions) {
		String prefKey = "commit.std.replaceWarning";
		if (message != null && !commandOptions.getBoolean(prefKey, false) && !Objects.equals(message, text)) {
			ConfirmDialog dialog = new ConfirmDialog(
				NotificationKind.QUESTION,
				"commit.replaceMessage",
				"Replace Message",
				"Replace the existing message?",
				"After replacing you can find the previous message when clicking the history button.",
				"Replace",
				LabelUtil.cancel(),
				true,
				parentShell
			);
			dialog.setCheckBox("Always replace", false);
			dialog.open(
				new ReplaceMessageCallback(this, commandOptions, dialog, text, commitValue)
			);
			return;
		}

		// Passing true archives the previously shown message to history before the new one is
		// saved.
		setMessage(text, true);
		setCommitSelected(commitValue);
	}

	/**
	 * Adds a JIRA picker when one can be built, then the root's history entries. Picking an entry
	 * sets it without archiving.
	 */
	public void populateHistoryMenu(ActionSource source) {
		if (root == null) {
			source.addInfoItem("No history available");
			return;
		}

		Trigger jiraAction = createJiraAction();
		if (jiraAction != null) {
			source.addAction(jiraAction);
		}
		source.addSeparator();
		CommitHistoryMenu.fill(historyStore, root, message, cachedMessage, source, selected -> setMessage((String)selected, false));
	}

	public void setCommitCallback(Runnable callback) {
		messagePanel.addLineCountListener(callback);
	}

	public int getCaretPosition() {
		return messagePanel.getCursorBottom();
	}

	/**
	 * Keeps a normalized copy but saves the raw text for the root, and marks the message dirty.
	 * Without a root nothing is persisted.
	 */
	private void setMessage(String text, boolean store) {
		message = StringUtil.normalize(text);
		messageDirty = true;
		// Captured before setPanelText recomputes cachedMessage, so the previous entry is the one
		// archived.
		String old = cachedMessage;
		setPanelText(text);
		if (!messagePanel.hasFocus()) {
			messagePanel.focusEditor();
		}

		if (root != null) {
			if (old != null && store) {
				String normalizedMessage = CommitMessages.toHistoryEntry(old, root);
				historyStore.addToHistory(root, normalizedMessage);
			}

			historyStore.saveMessage(root, text);
		}
	}

	private void setCommitSelected(@Nullable Boolean value) {
		// A null value leaves the amend box unchanged.
		if (value == null) {
			return;
		}

		updatingCommit = true;
		try {
			commitButton.setSelected(value);
		} finally {
			updatingCommit = false;
		}
	}

	private void setButtonEnabled(boolean enabledState, CheckBox button) {
		// Moves focus to the editor before a focused button is disabled, so focus does not stay on
		// a disabled control.
		if (!enabledState && button.getControl().isFocusControl()) {
			messagePanel.focusEditor();
		}
		button.setEnabled(enabledState);
	}

	private Trigger createAction(Control commitControl) {
		Trigger action = new CommitTriggerAction(this, "Commit");
		action.addPropertyListener(
			state -> {
				// When the action turns disabled while its button has focus, focus moves to the
				// message control.
				if (state.equals("Enabled")) {
					if (!action.isEnabled() && defaultButton != null && defaultButton.isFocusControl()) {
						commitControl.setFocus();
					}
				}
			}
		);
		return action;
	}

	private void syncMessageFromPanel() {
		String editorText = messagePanel.getText();
		// Equal text means the change came from our own update or changed nothing; otherwise it is
		// saved without archiving.
		if (Objects.equals(editorText, message)) {
			return;
		}

		setMessage(editorText, false);
	}

	@Nullable
	private Trigger createJiraAction() {
		// Returns null when there is no root, no JIRA configuration, or no issue tracker found for
		// the root's repository.
		if (root == null) {
			return null;
		}

		JiraConfiguration selection = appContext.getSelection();
		if (selection == null) {
			return null;
		}

		RepositoryRoot currentRepositoryRoot = root.getRepositoryRoot();
		IssueTracker issueSystem = (IssueTracker)CommitMessages.findIssueTracker(currentRepositoryRoot).first;
		if (issueSystem == null) {
			return null;
		}

		JiraIssueSource jiraSource = JiraIssueSource.create(issueSystem.getServerUrl(), issueSystem.getProjectKey(), selection, parentShell);
		return new SelectJiraIssueAction(this, LabelUtil.ellipsis("Select from JIRA"), jiraSource);
	}

	private void setRoot(@Nullable HeadInfo root2) {
		// Must run on the UI thread. Setting the same root again does nothing.
		DisplayServices.assertUiThread();
		if (root2 == root) {
			return;
		}

		HeadInfo oldRoot = root;
		root = root2;
		LOG.info("root changed " + oldRoot + " -> " + root2);

		// The filter is rebuilt even for a null root, before the dirty message is saved for the
		// old head.
		filter = ActionItemFactory.createRefFilter(root2);
		if (oldRoot != null && messageDirty) {
			historyStore.saveMessage(oldRoot, message);
		}

		// A null root leaves the current editor text and message in place.
		if (root2 == null) {
			return;
		}

		// The loaded message is shown as clean, so it is not saved back on the next root change.
		message = StringUtil.normalizeLoaded(CommitMessageStore.loadMessage(root2, historyStore));
		messageDirty = false;
		setPanelText(message);
	}

	private void onViewHostChanged(@NotNull ViewHost statusKey) {
		// The reload runs on the UI thread through the editor control. It ignores other roots and
		// unchanged text, and marks the reloaded message clean.
		DisplayServices.asyncExec(
			() -> {
				if (root == null || !PathWrapper.matches(root, statusKey)) {
					return;
				}

				String savedMessage = StringUtil.normalizeLoaded(CommitMessageStore.loadMessage(root, historyStore));
				if (Objects.equals(savedMessage, message)) {
					return;
				}

				message = savedMessage;
				messageDirty = false;
				setPanelText(savedMessage);
			},
			messagePanel.getControl()
		);
	}

	private void setPanelText(@Nullable String text) {
		String normalized = StringUtil.normalize(text);
		// cachedMessage is recomputed even when the editor already shows this text.
		cachedMessage = ActionItemFactory.findUnmatchedEntry(normalized, filter);
		if (messagePanel.getText().equals(normalized)) {
			return;
		}

		updatingMessage = true;
		try {
			messagePanel.setMessage(normalized);
		} finally {
			updatingMessage = false;
		}
	}

	private static boolean isButtonReady(CheckBox button) {
		return button.isEnabled() && button.isSelected();
	}

	@Nullable
	private static LicenseResult findCommitMatch(@NotNull CommitDetails details) {
		RefsSnapshot refs = details.getRefs();
		if (refs == null) {
			return null;
		}

		HeadInfo head = details.getHead();
		StatusKind kind = head.getStatusKind();
		if (kind != StatusKind.CLEAN && kind != StatusKind.MODIFIED) {
			return null;
		}

		RefName branch = refs.getHead();
		TrackingInfo status = head.getRepository().getBranches().getTrackingInfo(branch);
		if (status == null) {
			return null;
		}

		RemoteRef status2 = status.getRemoteRef();
		RefName remoteBranch = status.getRemoteBranch();
		if (status2 == null || remoteBranch == null) {
			return null;
		}

		CommitId commit2 = status2.getCommitId();
		for (RawRef rawRef : refs.getRawRefs()) {
			if (commit2.equals(rawRef.getCommitId())) {
				return new LicenseResult(branch, rawRef);
			}
		}

		return null;
	}

}
