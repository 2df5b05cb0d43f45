/*
 * Builds and holds the application's action registry. The constructor creates triggers and places
 * them in three maps: the main actions map, and a deferred map and a late map that are both built
 * from it; each put call registers a trigger with the shared executor taken from the command key
 * map. Which triggers exist depends on the read-only option, whether the lifecycle is active, the
 * platform, build flags and which optional services were passed in. Once registration is done, the
 * main map is attached to the host and the command set. The remaining methods read the maps to
 * dispose triggers, fill a dock or toolbar, collect triggers for a context, or build handlers and
 * dispatchers that share one merge handler.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.AppContext;
import com.miratra.norterex.GlobalFlow;

final class ActionBindings {
	/**
	 * Mutable holder that is passed to the hosting settings action; clearState sets it back to
	 * null.
	 */
	private final ActionState state;

	/**
	 * Receives the finished actions map through attach, and is reset through resetState on every
	 * lifecycle change.
	 */
	private final BindingSource actionHost;

	private final CommandSet commandSet;

	final AppContext appContext;
	/**
	 * May be null; the review parameter, repository info and repository settings actions are
	 * registered only when it is present.
	 */
	final Repository repository;

	private final Lifecycle lifecycle;
	/**
	 * This is the command key map; every put call into any of the three maps passes it, so all
	 * keyed triggers go through the same key map.
	 */
	private final Executor executor;
	/**
	 * Taken once from the context's disposer source at construction and used only by disposeAll.
	 */
	private final Disposer disposer;
	/**
	 * Main registry. Most triggers are placed here through register, and this is the map given to
	 * the host, the command set, the dock, the toolbar and the updater.
	 */
	final ActionMap actions;
	/**
	 * Built from actions. It holds the workflow feature, release and log triggers and, when not
	 * read-only, the pull request trigger, which is added after the maps are attached.
	 */
	private final ActionMap deferredActions;
	/**
	 * Built from actions. It holds alternative triggers for ids that also appear in actions, plus
	 * the amend and squash commit triggers; collectEnabled always includes every trigger in it.
	 */
	private final ActionMap lateActions;

	/**
	 * The same instance is passed to every dispatcher from createDispatcher and used by the
	 * handler installed in bindListener.
	 */
	private final MergeHandler mergeHandler;

	/**
	 * True unless the options report read-only. Most editing actions depend on it, while the
	 * open-in-browser pair near the top is registered only when it is false.
	 */
	private final boolean enabled;

	/**
	 * Also registered under BINDINGS, so the trigger found by that id is the same object
	 * getBindingSupplier returns.
	 */
	private final BindingSupplier bindingSupplier;

	/** Binds the action to a text input: Ctrl+Enter (Cmd+Enter) in it runs the action while it is enabled. */
	static void bind(@org.jetbrains.annotations.NotNull Trigger action, @org.jetbrains.annotations.NotNull org.eclipse.swt.widgets.Control control) {
		KeyBindings.register(action, Shortcut.of(org.eclipse.swt.SWT.MOD1, org.eclipse.swt.SWT.CR), control);
	}

	/**
	 * Parameters marked Nullable turn off the actions that need them. On the non-read-only path,
	 * fileService and cleaner go through Checks.notNull, and model must be a MainModel, and also a
	 * WindowModel when not read-only, because of the casts below. The host and the command set get
	 * the actions map only after every register call, so they see everything registered here.
	 */
	public ActionBindings(
			@NotNull Options options,
			@NotNull UiContext uiContext,
			@NotNull Model model,
			Commands commands,
			@NotNull ProjectInfo projectInfo,
			@NotNull BindingSource actionHost,
			@NotNull CommandSet commandSet,
			AppContext appContext,
			ObjectLookup lookup,
			RefNameSet refNames,
			ChangeSink changeSink,
			Menus menus,
			Labels labels,
			@NotNull Toolbar toolbar,
			@NotNull LayoutProvider layouts,
			Supplier<LicenseResult> licenseSupplier,
			@NotNull Updater updater,
			@Nullable Cleaner cleaner,
			@Nullable Repository repository,
			@Nullable ReviewService reviewService,
			@Nullable ReviewParameters parameters,
			@Nullable LicenseService licenseService,
			@NotNull MinimizedSupport minimizedSupport,
			@NotNull Navigation navigation,
			@NotNull GlobalFlow globalFlow,
			@NotNull IssueTrackerManager issueTrackerManager,
			@NotNull Lifecycle lifecycle,
			@Nullable WorkflowSupport openActions,
			@Nullable WriteActions writeActions,
			@Nullable FileService fileService,
			@NotNull TooltipConfiguration tooltipConfiguration,
			DiffResources diffResources,
			@Nullable Analyzer analyzer) {
		state = new ActionState();
		this.actionHost = actionHost;
		this.commandSet = commandSet;
		this.appContext = appContext;
		this.repository = repository;
		this.lifecycle = lifecycle;

		// Computed before any registration because almost every block below branches on it.
		enabled = !options.isReadOnly();

		CommandsHolder commandsHolder = appContext.getCommands();
		ActionKeyMap keyMap = commandsHolder.getMap();

		// The key map also serves as the executor for every put call made by this class.
		executor = keyMap;
		disposer = appContext.getDisposerSource().getDisposer();
		actions = new ActionMap();
		// Both secondary maps are built from actions, so they must be created after it.
		deferredActions = new ActionMap(actions);
		lateActions = new ActionMap(actions);

		// Every lifecycle change resets the host and the command set through resetState; the
		// lambda captures this instance.
		lifecycle.addChangeListener(changed -> resetState());

		final Settings settings = appContext.getSettings();
		FileMode fileMode = settings.getFileMode();

		Tools tools = appContext.getTools();

		LinkLookup lookupLinks = settings.getBranchSettings().getLookup();
		Callback callback = lookup.getCallback();

		Sources sources = appContext.getSources();
		LabelLookup labelLookup = commandsHolder.getLabelLookup();
		Fetch fetchGroup = appContext.getFetch();
		ProductInfo productInfo = new ProductInfo(globalFlow, lookup, refNames);
		Handlers handlers = actionHost.getHandlers();
		RepositoryHandlers repositoryHandlers = actionHost.getRepositoryHandlers();
		Fs fs = appContext.getFs().getFsHelper();
		Preferences preferences = lookup.getPreferences();

		// The primary model action is registered only when the model class flag allows it; the
		// secondary and tertiary actions are always registered.
		if (MainModel.HAS_PRIMARY_ACTION)
			register(MainModel.PRIMARY_ACTION, model.getPrimaryAction());
		register(MainModel.SECONDARY_ACTION, model.getSecondaryAction());
		register(MainModel.TERTIARY_ACTION, model.getTertiaryAction());

		// External tools, like minimize further down, are left out on embedded platforms.
		if (!Platform.isEmbedded())
			register(ActionIds.EXTERNAL_TOOL, new ExternalToolAction(appContext.getExternalTools()));
		register(ActionIds.CHANGE_NOTIFICATION, new ChangeNotificationAction(uiContext, changeSink));
		// Both browser triggers in these two blocks are registered only in read-only mode. When
		// not read-only, OPEN_IN_BROWSER_CONTEXT is registered further down instead.
		if (!enabled) {
			register(ActionIds.OPEN_IN_BROWSER, new OpenInBrowserAction(uiContext, appContext.getBrowserLauncher()));
		}
		if (!enabled) {
			register(ActionIds.OPEN_IN_BROWSER_MENU, new OpenInBrowserMenuAction(uiContext, appContext.getBrowserLauncher()));
		}

		GitService gitService = appContext.getGitService();
		if (enabled) {
			// This cast assumes that any model in non-read-only mode is a WindowModel; any other
			// model throws ClassCastException here.
			WindowModel windowModel = (WindowModel) model;
			register(ActionIds.WINDOW_ACTIONS, WindowActions.create(windowModel, uiContext, appContext.getAccountManager()));
			register(ActionIds.FILE_STATUS, new HandlerTrigger(new FileStatusAction(windowModel, lookup, refNames, appContext.getFs().getWorkingTree()), uiContext));
			// Passing fileService through Checks.notNull means the non-read-only path expects a
			// file service; the cast only restores the static type.
			register(ActionIds.FILE_OPEN, new HandlerTrigger(FileActions.createOpen(gitService, fs.getFileTracker(), (FileService) Checks.notNull(fileService), lookup, refNames), uiContext));
			register(ActionIds.FILE_SHOW, new HandlerTrigger(FileActions.createShow(gitService, fs.getFileTracker(), (FileService) Checks.notNull(fileService), lookup, refNames), uiContext));
			register(ActionIds.WINDOW_STATE, new WindowStateAction(windowModel, appContext.getWindowState()));
		}
		register(ActionIds.VIEW_REFRESH, ViewActions.createRefresh(uiContext));
		register(ActionIds.VIEW_STOP, ViewActions.createStop(uiContext));
		register(ActionIds.VIEW_ZOOM_IN, ViewActions.createZoomIn(uiContext));
		register(ActionIds.VIEW_ZOOM_OUT, ViewActions.createZoomOut(uiContext));
		register(ActionIds.VIEW_FIND, ViewActions.createFind(uiContext));

		// The last argument is a supplier, so the two toolbar settings are read each time it is
		// called rather than captured now.
		register(ActionIds.LOG_TOOLBAR, new ToolbarAction(
				licenseSupplier,
				actions,
				keyMap,
				"log",
				lookupLinks,
				callback,
				() -> appContext.getUiSettings().get("settings.toolbar", "settings.log.toolbar")));

		register(ActionIds.HELP, new HelpAction(this, actionHost.getHintSource(), tooltipConfiguration));
		register(ActionIds.COMMAND_SET, commandSet.getMainTrigger());

		if (!Platform.isEmbedded())
			register(ActionIds.MINIMIZE, new MinimizeAction(minimizedSupport, callback));

		register(ActionIds.COMMIT, CommitActions.createCommit(options, uiContext, handlers, repositoryHandlers, menus, fileMode, callback));
		register(ActionIds.OPTIONS, new OptionsAction(options, uiContext));

		WebBrowser webBrowser = actionHost.getWebBrowser();
		register(ActionIds.OPEN_WEB_LINK, WebLinkActions.createOpen(uiContext, webBrowser, appContext.getLinkResolver(), callback));
		register(ActionIds.COPY_WEB_LINK, WebLinkActions.createCopy(uiContext, webBrowser, appContext.getLinkResolver(), callback));

		// Triggers the host adds through this callback go into actions with the shared executor.
		// After that, the commands object receives the map as filled so far.
		actionHost.registerActions(uiContext, this::register);
		commands.registerAll(actions, executor, callback);

		//
		// Commit actions
		//

		CommitDataLookup commitDataLookup = new CommitDataLookup(lookup, refNames);
		CommitSubjectLookup commitSubjectLookup = new CommitSubjectLookup(lookup, refNames);
		HandlerTrigger copyCommitData = new HandlerTrigger(new CopyCommitDataAction(lookup, refNames), uiContext);
		HandlerTrigger copyCommitSubject = new HandlerTrigger(new CopyCommitSubjectAction(lookup, refNames, commitDataLookup), uiContext);
		HandlerTrigger copyCommitId = new HandlerTrigger(new CopyCommitIdAction(lookup, refNames, true), uiContext);
		HandlerTrigger copyCommitAbbrId = new HandlerTrigger(new CopyCommitAbbreviatedIdAction(lookup, refNames, true), uiContext);
		HandlerTrigger copyCommitHtmlId = new HandlerTrigger(new CopyCommitHtmlIdAction(lookup, refNames, true), uiContext);
		HandlerTrigger copyPrRef = new HandlerTrigger(new CopyPullRequestRefAction(commitSubjectLookup, lookup, refNames), uiContext);
		HandlerTrigger copyIssueRef = new HandlerTrigger(new CopyIssueRefAction(lookup, refNames, true), uiContext);
		HandlerTrigger copyGitHash = new HandlerTrigger(new CopyGitHashAction(lookup, refNames, true), uiContext);
		ExportDiffAction exportDiff = new ExportDiffAction(lookup, refNames, uiContext, true);

		// Each copy trigger built above is registered under its own id and also passed to the copy
		// menu, so the menu and the separate ids share the same instances.
		if (enabled) {
			register(ActionIds.COPY_COMMIT_DATA, copyCommitData);
			register(ActionIds.COPY_COMMIT_SUBJECT, copyCommitSubject);
			register(ActionIds.COPY_COMMIT_ID, copyCommitId);
			// Edit > Copy Message: the full message of the selected commit
			register(ActionIds.COPY_MESSAGE, new HandlerTrigger(new CopyCommitMessageAction(lookup, refNames, commitDataLookup, false), uiContext));
			register(ActionIds.COPY_COMMIT_ABBREVIATED_ID, copyCommitAbbrId);
			register(ActionIds.COPY_COMMIT_HTML_ID, copyCommitHtmlId);
			register(ActionIds.COPY_PULL_REQUEST_REF, copyPrRef);
			register(ActionIds.COPY_ISSUE_REF, copyIssueRef);
			register(ActionIds.COPY_GIT_HASH, copyGitHash);
			register(ActionIds.EXPORT_DIFF, exportDiff);
			register(ActionIds.COPY_MENU, new CopyMenuAction(uiContext, copyCommitData, copyCommitSubject, copyCommitId, copyCommitAbbrId, copyCommitHtmlId, copyPrRef, copyIssueRef, copyGitHash, exportDiff));
		}

		register(ActionIds.CLONE, new CloneAction(uiContext, appContext.getCloneSettings(), lookup, projectInfo, lookup.getRepositoryState()));
		register(ActionIds.OPEN_REPOSITORY, new OpenRepositoryAction(uiContext, commands, appContext, callback));
		register(ActionIds.ADD_REPOSITORY, new AddRepositoryAction(options, uiContext, projectInfo, preferences, sources, navigation, appContext.getRepositoryManager(), appContext.getRecentRepositories(), callback, lookup.getRepositoryState()));
		register(ActionIds.REMOVE_REPOSITORY, new RemoveRepositoryAction(uiContext, projectInfo, preferences, sources, appContext.getRepositoryManager(), lookup.getRepositoryState(), callback));

		register(ActionIds.SOURCES, SourceActions.create(uiContext, lookup, refNames, appContext.getSources()));
		register(ActionIds.RECENT_REPOSITORIES, new RecentRepositoriesAction(uiContext, appContext.getRecentRepositories(), menus, preferences, projectInfo, lookup.getRepositoryState()));

		if (enabled) {
			register(ActionIds.OPEN_IN_BROWSER_CONTEXT, new OpenInBrowserAction(uiContext, appContext.getBrowserLauncher()));

			// The factory can return null; in that case no short URL action is registered.
			Trigger copyShortUrl = ShortUrlActions.create(appContext.getBrowserLauncher(), uiContext, appContext.getUrlShortener());
			if (copyShortUrl != null)
				register(ActionIds.COPY_SHORT_URL, copyShortUrl);
		}

		register(ActionIds.PROJECT_SETTINGS, new ProjectSettingsAction(uiContext, projectInfo, preferences, callback));

		if (enabled) {
			register(ActionIds.SOURCE_STATUS, new HandlerTrigger(new SourceStatusAction(appContext.getSources(), lookup, refNames), uiContext));
			// The result of this call is not used. It checks the cleaner that the cleanup and
			// cleanup-remotes actions below receive.
			Checks.notNull(cleaner);
			// registerWrapped skips registration entirely when the lifecycle is inactive, so all
			// seven cleanup ids are absent in that case.
			registerWrapped(ActionIds.CLEANUP, new CleanupAction(lookup, refNames, globalFlow, appContext.getAccountManager(), cleaner), uiContext);
			registerWrapped(ActionIds.CLEANUP_BRANCHES, new CleanupBranchesAction(lookup, refNames), uiContext);
			registerWrapped(ActionIds.CLEANUP_TAGS, new CleanupTagsAction(lookup, refNames), uiContext);
			registerWrapped(ActionIds.CLEANUP_REMOTES, new CleanupRemotesAction(lookup, refNames, labelLookup, cleaner), uiContext);
			registerWrapped(ActionIds.CLEANUP_STASHES, new CleanupStashesAction(lookup, refNames), uiContext);
			registerWrapped(ActionIds.CLEANUP_WORKTREES, new CleanupWorktreesAction(lookup, refNames), uiContext);
			registerWrapped(ActionIds.CLEANUP_FILES, new CleanupFilesAction(lookup, refNames), uiContext);
		}

		register(ActionIds.WEB_BROWSER, new WebBrowserAction(webBrowser));
		// Registered only while the lifecycle is active, as with every registerOptional call.
		registerOptional(ActionIds.LIFECYCLE, new LifecycleAction(lifecycle));

		// The license result is fetched on each supplier call, not at construction, and its action
		// group is cast to ActionGroup at that time.
		bindingSupplier = new BindingSupplier(() -> (ActionGroup) licenseSupplier.get().actionGroup);
		register(ActionIds.BINDINGS, bindingSupplier);
		register(ActionIds.LAYOUT, appContext.getLayouts().getTrigger());

		// Perspective triggers exist only for perspective-aware layout providers, while the view
		// triggers below are requested from any provider.
		if (layouts instanceof PerspectiveLayoutProvider) {
			PerspectiveLayoutProvider perspectiveLayouts = (PerspectiveLayoutProvider) layouts;
			register(ActionIds.MAIN_PERSPECTIVE, perspectiveLayouts.getPerspectiveTrigger("main"));
			register(ActionIds.REVIEW_PERSPECTIVE, perspectiveLayouts.getPerspectiveTrigger("review"));
		}
		register(ActionIds.DEFAULT_LAYOUT, layouts.getDefaultTrigger());
		register(ActionIds.RESET_LAYOUT, layouts.getResetTrigger());
		register(ActionIds.BRANCHES_VIEW, layouts.getViewTrigger("branches"));
		register(ActionIds.CHANGES_VIEW, layouts.getViewTrigger("changes"));
		register(ActionIds.GRAPH_VIEW, layouts.getViewTrigger("graph"));
		register(ActionIds.DETAILS_VIEW, layouts.getViewTrigger("details"));
		register(ActionIds.FILES_VIEW, layouts.getViewTrigger("files"));
		register(ActionIds.OUTPUT_VIEW, layouts.getViewTrigger("output"));
		if (enabled) {
			register(ActionIds.REPOSITORIES_VIEW, layouts.getViewTrigger("repositories"));
			register(ActionIds.COMMENTS_VIEW, layouts.getViewTrigger("comments"));
			// The debug log view needs both non-read-only mode and the debug flag.
			if (DebugSupport.ENABLED)
				register(ActionIds.DEBUG_LOG_VIEW, layouts.getViewTrigger("debug-log"));
		}

		//
		// Repository actions
		//

		AnalyzeAction analyze = null;
		// analyze stays null unless the mode is not read-only and an analyzer is present. If
		// registerWrapped skips registration because the lifecycle is inactive, analyze is still
		// set. Both AnalyzeRepositoryAction triggers receive it even when it is null, and the
		// tools menu receives analyze != null as a flag.
		if (enabled && analyzer != null) {
			analyze = new AnalyzeAction(navigation, lookup, refNames, tools);
			registerWrapped(ActionIds.ANALYZE, analyze, uiContext);
		}

		if (enabled) {
			register(ActionIds.LABELS, new HandlerTrigger(new LabelsAction(labelLookup, lookup, refNames), uiContext));
			register(ActionIds.ANALYZE_REPOSITORY, new HandlerTrigger(new AnalyzeRepositoryAction(false, analyze, lookup, refNames), uiContext));
		}
		register(ActionIds.STAGE, new StageAction(uiContext, lookup, refNames));
		register(ActionIds.ADD, new AddAction(uiContext, lookup, refNames));

		// Built in every mode because mergeHandler, created after registration, also uses it.
		EditorAssociation associateWithEditor = new EditorAssociation(lookup, refNames);
		if (enabled) {
			register(ActionIds.MERGE, new MergeAction(associateWithEditor, repositoryHandlers, uiContext));
		}

		register(ActionIds.UNSTAGE, new UnstageAction(uiContext, lookup, refNames));

		if (enabled) {
			register(ActionIds.UPDATE, new HandlerTrigger(new UpdateAction(updater, lookup, refNames), uiContext));
		}

		// Shared by the rebase action, the continue-merge action and the merge handler created
		// later.
		MergeOperations mergeOperations = new MergeOperations(lookup, refNames);
		if (enabled) {
			register(ActionIds.REBASE, new RebaseAction(mergeOperations, uiContext, lookup, refNames));
			register(ActionIds.ANALYZE_SELECTION, new HandlerTrigger(new AnalyzeRepositoryAction(true, analyze, lookup, refNames), uiContext));
			register(ActionIds.CHERRY_PICK, new HandlerTrigger(CherryPickActions.create(lookup, refNames), uiContext));
			register(ActionIds.REVERT, new HandlerTrigger(new RevertAction(lookup, refNames), uiContext));
			register(ActionIds.RESET, new HandlerTrigger(new ResetAction(lookup, refNames), uiContext));
			register(ActionIds.CONTINUE_MERGE, new ContinueMergeAction(mergeOperations, uiContext));
		}

		register(ActionIds.TOOLS_MENU, new ToolsMenuAction(repositoryHandlers, uiContext, handlers, tools, layouts, analyze != null));

		register(ActionIds.DISCARD, new DiscardAction(uiContext, lookup, refNames));

		if (enabled) {
			register(ActionIds.IGNORE, new IgnoreAction(uiContext, lookup, refNames));
			register(ActionIds.REMOVE, new RemoveAction(uiContext, lookup, refNames));
			register(ActionIds.RENAME, new RenameAction(uiContext, lookup, refNames));
			register(ActionIds.RESOLVE_ISSUE, new ResolveIssueAction(uiContext, lookup, refNames, issueTrackerManager));
			register(ActionIds.CREATE_ISSUE, new CreateIssueAction(uiContext, lookup, refNames, issueTrackerManager));
			register(ActionIds.CLOSE_ISSUE, new CloseIssueAction(uiContext, lookup, refNames, issueTrackerManager));
			register(ActionIds.SUBMODULES, new SubmodulesAction(uiContext, lookup, refNames));

			registerWrapped(ActionIds.ADD_REMOTE, new AddRemoteAction(lookup, refNames), uiContext);
			registerWrapped(ActionIds.EDIT_REMOTE, new EditRemoteAction(lookup, refNames), uiContext);
			registerWrapped(ActionIds.REMOVE_REMOTE, new RemoveRemoteAction(lookup, refNames), uiContext);
			registerWrapped(ActionIds.ADD_TAG, new AddTagAction(lookup, refNames, false), uiContext);
			registerWrapped(ActionIds.ADD_TAG_AND_PUSH, new AddTagAction(lookup, refNames, true), uiContext);

			// A single stash handler instance serves both the stash action and the STASH_HANDLER
			// id.
			StashHandler stashFw = new StashHandler(lookup, refNames);

			registerWrapped(ActionIds.BLAME, new BlameAction(lookup, refNames), uiContext);
			registerWrapped(ActionIds.LOG, new LogAction(lookup, refNames), uiContext);
			registerWrapped(ActionIds.COMPARE, new CompareAction(lookup, refNames), uiContext);

			registerWrapped(ActionIds.NAVIGATE, new NavigateAction(navigation, labelLookup, lookup, refNames), uiContext);
			registerWrapped(ActionIds.CHECKOUT, new CheckoutAction(gitService, options, fileService, lookup, refNames), uiContext);
			registerWrapped(ActionIds.CREATE_BRANCH, new CreateBranchAction(lookup, refNames), uiContext);
			registerWrapped(ActionIds.DELETE_BRANCH, new DeleteBranchAction(lookup, refNames), uiContext);
			// Checkout receives fileService as given, but renaming a branch is offered only when a
			// file service exists.
			if (fileService != null)
				registerWrapped(ActionIds.RENAME_BRANCH, new RenameBranchAction(gitService, fileService, lookup, refNames), uiContext);
			registerWrapped(ActionIds.STASH_LIST, StashActions.createList(globalFlow.getGlobalSources(), commands, lookup, refNames), uiContext);
			// The stash command is added to commands directly rather than to any action map.
			commands.addCommand(StashActions.createCommand(appContext.getSources(), commands, lookup, refNames, uiContext));
			registerWrapped(ActionIds.FETCH, new FetchAction(lookup, refNames), uiContext);

			register(ActionIds.PULL, new PullAction(options, lookup, refNames, uiContext));

			register(ActionIds.PUSH, new PushAction(false, uiContext, lookup, refNames));
			register(ActionIds.PUSH_TO, new PushAction(true, uiContext, lookup, refNames));
			registerWrapped(ActionIds.SYNC_PULL, SyncActions.createPull(true, lookup, refNames), uiContext);
			registerWrapped(ActionIds.SYNC_PUSH, SyncActions.createPush(true, lookup, refNames), uiContext);
			registerWrapped(ActionIds.SYNC, SyncActions.createSync(lookup, refNames), uiContext);

			registerWrapped(ActionIds.STASH_SAVE, new StashSaveAction(lookup, refNames), uiContext);
			registerWrapped(ActionIds.STASH_APPLY, new StashApplyAction(lookup, refNames), uiContext);

			// These three conflict actions also require an active lifecycle, which
			// registerOptional checks.
			registerOptional(ActionIds.SOLVE_CONFLICTS, new SolveConflictsAction(uiContext, lookup, refNames));
			registerOptional(ActionIds.TAKE_OURS, new TakeOursAction(uiContext, lookup, refNames));
			registerOptional(ActionIds.TAKE_THEIRS, new TakeTheirsAction(uiContext, lookup, refNames));

			registerWrapped(ActionIds.STASH, new StashAction(stashFw, appContext.getGlobalStashSettings(), lookup, refNames, uiContext), uiContext);
			registerWrapped(ActionIds.STASH_HANDLER, stashFw, uiContext);

			registerWrapped(ActionIds.STASH_SHOW, new StashShowAction(lookup, refNames), uiContext);
			registerWrapped(ActionIds.STASH_DELETE, new StashDeleteAction(lookup, refNames), uiContext);

			registerWrapped(ActionIds.REFRESH_SOURCES, new RefreshSourcesAction(sources, appContext.getRefreshScheduler(), lookup, refNames), uiContext);

			if (openActions != null) {
				registerWrapped(ActionIds.WORKFLOW_START, new WorkflowStartAction(openActions, lookup, refNames), uiContext);
				registerWrapped(ActionIds.WORKFLOW_FINISH, new WorkflowFinishAction(openActions, lookup, refNames), uiContext);
				registerWrapped(ActionIds.WORKFLOW_ABORT, new WorkflowAbortAction(openActions, lookup, refNames), uiContext);
			}
		}

		//
		// Other actions
		//

		register(ActionIds.TOOLBAR, toolbar.getTrigger());

		Hosting hosting = appContext.getHosting();
		// Stays null in read-only mode; at the end of the constructor its value decides whether it
		// is added to the deferred map.
		HandlerTrigger createPullRequest = null;
		if (enabled) {
			register(ActionIds.SQUASH, new HandlerTrigger(new SquashAction(lookup, refNames), uiContext));
			register(ActionIds.EDIT_MESSAGE, new HandlerTrigger(new EditMessageAction(lookup, refNames), uiContext));

			register(ActionIds.BISECT_START, new HandlerTrigger(new BisectStartAction(lookup, refNames, appContext.getAccountManager()), uiContext));
			register(ActionIds.BISECT_GOOD, new HandlerTrigger(new BisectGoodAction(lookup, refNames), uiContext));
			register(ActionIds.BISECT_BAD, new HandlerTrigger(new BisectBadAction(lookup, refNames), uiContext));
			register(ActionIds.BISECT_SKIP, new HandlerTrigger(new BisectSkipAction(lookup, refNames), uiContext));
			register(ActionIds.BISECT_RESET, new HandlerTrigger(new BisectResetAction(lookup, refNames), uiContext));

			register(ActionIds.HISTORY_BACK, HistoryActions.createBack(uiContext, lookup));
			register(ActionIds.HISTORY_FORWARD, HistoryActions.createForward(uiContext, lookup));
			register(ActionIds.HISTORY_SHOW, HistoryActions.createShow(uiContext, lookup));

			// repository, licenseService and parameters must all be present. The review actions
			// further need a review service and a license that allows review, and the review debug
			// action also needs a preview build.
			if (repository != null && licenseService != null && parameters != null) {
				register(ActionIds.REVIEW_PARAMETERS, new ReviewParametersAction(uiContext, (ReviewParameters) Checks.notNull(parameters)));
				register(ActionIds.REPOSITORY_INFO, new RepositoryInfoAction(repository, uiContext));
				register(ActionIds.TOGGLE_ON, commands.createToggle(true));
				register(ActionIds.TOGGLE_OFF, commands.createToggle(false));
				register(ActionIds.REPOSITORY_SETTINGS, new RepositorySettingsAction(repository, uiContext));
				if (reviewService != null && licenseService.getLicense().isReviewLicensed()) {
					register(ActionIds.REVIEW, new ReviewAction(uiContext, reviewService));
					register(ActionIds.REVIEW_LICENSE, new ReviewLicenseAction(licenseService, uiContext, lookup));
					if (BuildInfo.isPreview())
						register(ActionIds.REVIEW_DEBUG, new ReviewDebugAction(uiContext, lookup, reviewService));
				}
			}

			// The boolean flag tells the two create-pull-request variants apart. Both, together
			// with the copy-info trigger, are registered under their own ids and are also wrapped
			// in the pull request menu.
			HandlerTrigger createPr = new HandlerTrigger(new CreatePullRequestAction(lookup, refNames, cleaner, appContext.getHostingAccounts(), fetchGroup, hosting, true), uiContext);
			HandlerTrigger createPrWebview = new HandlerTrigger(new CreatePullRequestAction(lookup, refNames, cleaner, appContext.getHostingAccounts(), fetchGroup, hosting, false), uiContext);
			HandlerTrigger copyPrInfo = new HandlerTrigger(new CopyPullRequestInfoAction(lookup, refNames), uiContext);
			register(ActionIds.PULL_REQUEST_CHECKOUT, new HandlerTrigger(new PullRequestCheckoutAction(lookup, refNames), uiContext));
			register(ActionIds.PULL_REQUEST_MERGE, new HandlerTrigger(new PullRequestMergeAction(lookup, refNames), uiContext));
			register(ActionIds.PULL_REQUEST_COMMENT, new HandlerTrigger(new PullRequestCommentAction(lookup, refNames, appContext.getCommentStore()), uiContext));
			register(ActionIds.PULL_REQUEST_CLOSE, new HandlerTrigger(new PullRequestCloseAction(lookup, refNames), uiContext));
			register(ActionIds.PULL_REQUEST_REFRESH, new HandlerTrigger(new PullRequestRefreshAction(lookup, refNames), uiContext));
			registerWrapped(ActionIds.PULL_REQUEST_MENU, new PullRequestMenuAction(createPr, createPrWebview, copyPrInfo, lookup, refNames, cleaner, appContext.getHostingAccounts(), appContext.getFetch(), hosting), uiContext);
			register(ActionIds.CREATE_PULL_REQUEST, createPr);
			register(ActionIds.CREATE_PULL_REQUEST_IN_BROWSER, createPrWebview);
			register(ActionIds.COPY_PULL_REQUEST_INFO, copyPrInfo);
			register(ActionIds.PULL_REQUEST_APPROVE, new HandlerTrigger(new PullRequestApproveAction(lookup, refNames), uiContext));

			// productInfo, built near the top from the flow, the lookup and the ref names, becomes
			// the handler for linking a branch.
			HandlerTrigger linkBranch = new HandlerTrigger(productInfo, uiContext);
			createPullRequest = new HandlerTrigger(new PullRequestAction(lookup, refNames), uiContext);
			register(ActionIds.LINK_MENU, new HandlerTrigger(new LinkMenuAction(linkBranch, createPullRequest, globalFlow, lookup, refNames), uiContext));
			register(ActionIds.LINK_BRANCH, linkBranch);
			// Without the feature flag, the pull request trigger has no id in actions and is kept
			// in lateActions instead. In both cases it is added to deferredActions at the end.
			if (FeatureFlags.PULL_REQUEST_ACTION)
				register(ActionIds.PULL_REQUEST, createPullRequest);
			else
				lateActions.add(createPullRequest);

			register(ActionIds.LABEL_EDIT, new LabelEditAction(labels, uiContext, lookup, refNames));

			register(ActionIds.HOSTING_SETTINGS, new HandlerTrigger(new HostingSettingsAction(globalFlow, lookup, refNames, appContext.getHostingAccounts(), appContext.getUiSettings(), state, hosting), uiContext));

			// Workflow setup needs both workflow services, and options must then also be a
			// WorkflowOptions because of the cast below.
			if (openActions != null && writeActions != null) {
				register(ActionIds.WORKFLOW_INIT, new WorkflowInitAction(uiContext, openActions, callback));
				register(ActionIds.WORKFLOW_WRITE, new WorkflowWriteAction(writeActions, uiContext, openActions, appContext.getWorkflowSettings(), lookupLinks, callback));
				register(ActionIds.WORKFLOW_MODEL, new WorkflowModelAction(writeActions, openActions.getModel()));

				register(ActionIds.WORKFLOW_OPTIONS, new WorkflowOptionsAction(uiContext, openActions, (WorkflowOptions) options));
				// These five workflow triggers go into deferredActions only, not into the main
				// map.
				registerDeferred(ActionIds.WORKFLOW_FEATURE_START, new WorkflowFeatureStartAction(uiContext, openActions));
				registerDeferred(ActionIds.WORKFLOW_FEATURE_FINISH, new WorkflowFeatureFinishAction(uiContext, openActions));
				// The supplier reads the log setting each time it is called.
				registerDeferred(ActionIds.WORKFLOW_LOG, new WorkflowLogAction(uiContext, openActions, (WindowModel) model, LogCategory.log,
						() -> fs.getLogSettings().getValue()));
				registerDeferred(ActionIds.WORKFLOW_RELEASE_START, new WorkflowReleaseStartAction(uiContext, openActions.getReleaseSupport()));
				registerDeferred(ActionIds.WORKFLOW_RELEASE_FINISH, new WorkflowReleaseFinishAction(uiContext, openActions.getReleaseSupport()));
			}
		}

		// Registered in every mode, so model must be a MainModel even when read-only.
		register(MainModel.MODEL_ACTION, ((MainModel) model).getModelAction());

		// Each id here is also registered in actions, and VIEW_FIND is registered there in every
		// mode. The entry placed in lateActions is a different trigger; for several ids it is the
		// same action class with the opposite boolean flag.
		if (enabled) {
			// The label is null in every call here, so these calls leave each trigger's label as
			// it is.
			registerWithLabel(ActionIds.COPY_COMMIT_SUBJECT, null, new HandlerTrigger(new CopyCommitMessageAction(lookup, refNames, commitDataLookup, false), uiContext));
			registerWithLabel(ActionIds.COPY_PULL_REQUEST_REF, null, new HandlerTrigger(new CopyPullRequestTitleAction(commitSubjectLookup, lookup, refNames), uiContext));
			registerWithLabel(ActionIds.COPY_COMMIT_ID, null, new HandlerTrigger(new CopyCommitIdAction(lookup, refNames, false), uiContext));
			registerWithLabel(ActionIds.COPY_COMMIT_ABBREVIATED_ID, null, new HandlerTrigger(new CopyCommitAbbreviatedIdAction(lookup, refNames, false), uiContext));
			registerWithLabel(ActionIds.COPY_COMMIT_HTML_ID, null, new HandlerTrigger(new CopyCommitHtmlIdAction(lookup, refNames, false), uiContext));
			registerWithLabel(ActionIds.COPY_ISSUE_REF, null, new HandlerTrigger(new CopyIssueRefAction(lookup, refNames, false), uiContext));
			registerWithLabel(ActionIds.COPY_GIT_HASH, null, new HandlerTrigger(new CopyGitHashAction(lookup, refNames, false), uiContext));
			registerWithLabel(ActionIds.EXPORT_DIFF, null, new ExportDiffAction(lookup, refNames, uiContext, false));
			registerWithLabel(ActionIds.PUSH, null, new HandlerTrigger(new PushCommandAction(false, lookup, refNames), uiContext));
			registerWithLabel(ActionIds.PUSH_TO, null, new HandlerTrigger(new PushCommandAction(true, lookup, refNames), uiContext));
			registerWithLabel(ActionIds.LINK_MENU, null, new HandlerTrigger(new LinkCommandAction(globalFlow, lookup, refNames), uiContext));
		}
		// Registered in every mode, so lateActions always holds a find-next trigger under
		// VIEW_FIND.
		registerWithLabel(ActionIds.VIEW_FIND, null, ViewActions.createFindNext(uiContext));

		// Only when the mode is not read-only and the lifecycle is active does lateActions also
		// get a command-line pull request trigger under PULL_REQUEST_MENU.
		if (enabled && lifecycle.isActive())
			lateActions.put(ActionIds.PULL_REQUEST_MENU, new HandlerTrigger(new CommandLinePullRequestAction(lookup, refNames, cleaner, appContext.getHostingAccounts(), appContext.getFetch(), hosting), uiContext), executor);

		// The amend and squash commit triggers are added without an id, and in every mode.
		lateActions.add(CommitActions.createAmend(options, uiContext, handlers, repositoryHandlers, menus, fileMode, callback));
		lateActions.add(CommitActions.createSquash(options, uiContext, handlers, repositoryHandlers, menus, fileMode, callback));

		// The updater registers through the same callback as the host and also receives the map.
		updater.registerActions(this::register, actions);
		// Created after all action registration, and shares the editor association and the merge
		// operations built above.
		mergeHandler = new MergeHandler(associateWithEditor, updater, mergeOperations, lookup, refNames, globalFlow);

		// Core registrations run before the history action is registered and extensions run after
		// it; both receive the same map, executor, context and callback.
		ActionRegistrar.registerCore(actions, executor, appContext, callback);

		UiHistory uiHistory = new UiHistory(actions, labelLookup, diffResources);
		if (openActions != null) {
			// With workflow support, the creator set supplies two triggers: index 0 becomes the
			// workflow creator and index 1 the history action. Without it, a plain history action
			// is registered under HistoryAction.KEY.
			CreatorSet creators = CreatorSet.create(uiHistory, uiContext, repositoryHandlers, webBrowser, openActions, lookup, refNames);
			register(ActionIds.WORKFLOW_CREATOR, creators.get(0));
			register(HistoryAction.KEY, creators.get(1));
		} else
			register(HistoryAction.KEY, new HistoryAction(
					uiHistory,
					lookupLinks,
					callback));

		ActionRegistrar.registerExtensions(actions, executor, appContext, callback);

		// The debug actions need a preview build with the experimental flag. They are put directly
		// rather than through register, with the same executor.
		if (BuildInfo.isPreview() && BuildInfo.EXPERIMENTAL) {
			actions.put(ActionIds.DEBUG_INFO, new DebugInfoAction(lookup.getDebugInfo()), executor);
			actions.put(ActionIds.DEBUG_DUMP, new DebugDumpAction(uiContext, lookup), executor);
			actions.put(ActionIds.DEBUG_RELOAD, new DebugReloadAction(uiContext, lookup), executor);
		}

		// commandLineActions is a separate map built from actions, in which the sync and
		// stash-apply ids get command-line variants. It is given only to commands.
		if (enabled && lifecycle.isActive()) {
			ActionMap commandLineActions = new ActionMap(actions);
			commandLineActions.put(ActionIds.SYNC_PULL, new HandlerTrigger(SyncActions.createPull(false, lookup, refNames), uiContext), executor);
			commandLineActions.put(ActionIds.SYNC_PUSH, new HandlerTrigger(SyncActions.createPush(false, lookup, refNames), uiContext), executor);
			commandLineActions.put(ActionIds.STASH_APPLY, new HandlerTrigger(new StashApplyCommandAction(lookup, refNames), uiContext), executor);
			commands.addCommandLineActions(commandLineActions);
		}

		// Attached only at this point, after every register call above.
		actionHost.attach(actions);
		commandSet.attach(actions);

		// Added after attach, and only when not read-only, because createPullRequest is assigned
		// only inside that branch.
		if (createPullRequest != null)
			deferredActions.add(createPullRequest);
	}

	/**
	 * Joins the triggers of the three maps into one Set, so a trigger held by two maps is passed
	 * to the disposer once. When not read-only, the pull request trigger is one such trigger: it
	 * is always in deferredActions and also in either actions or lateActions.
	 */
	public void disposeAll() {
		for (Trigger trigger : (Set<Trigger>) CollectionUtils.union(new Collection[]{actions.getTriggers(), deferredActions.getTriggers(), lateActions.getTriggers()}))
			disposer.dispose(trigger);
	}

	public ActionMap getActions() {
		return actions;
	}

	public ActionContext getDeferredActions() {
		return deferredActions;
	}

	public ActionContext getLateActions() {
		return lateActions;
	}

	/**
	 * Also called by the lifecycle listener registered in the constructor.
	 */
	public void resetState() {
		actionHost.reset();
		commandSet.reset();
	}

	/**
	 * The key bindings are derived from the command holder for the same actions map that is passed
	 * to the dock.
	 */
	public void attachTo(Dock dock) {
		dock.install(actions, appContext.getCommands().getBindings(actions));
	}

	/**
	 * The group holds only the TOOLBAR id, and the toolbar manager resolves it against the actions
	 * map.
	 */
	public void populateMenu(Toolbar manager) {
		ActionGroup group = new ActionGroup();
		group.add(ActionIds.TOOLBAR);
		manager.fill(group, actions);
	}

	public void fireAction(DebugSupport event) {
		event.activate();
	}

	@NotNull
	public UiHandler createHandler(UiContext uiContext, SelectionContext actionContext) {
		// Each call builds a new handler around this instance, using the diff settings and sources
		// that the context returns at the time of the call.
		return new MainUiHandler(this, false, uiContext, appContext.getDiffSettings(), actionContext, appContext.getSources(), uiContext);
	}

	/**
	 * Starts from every late trigger, then adds each listed id that ctx resolves; ids that ctx
	 * cannot find are skipped, and the HashSet drops duplicates. For example, if ctx finds only
	 * MERGE and STASH, the result is all late triggers plus those two.
	 */
	public Set collectEnabled(ActionContext ctx) {
		// This local shadows the enabled field; within this method the name refers to the result
		// set.
		final Set enabled = new HashSet();
		enabled.addAll(lateActions.getTriggers());

		collectInto(ctx, enabled, ActionIds.ADD);
		collectInto(ctx, enabled, ActionIds.MERGE);
		collectInto(ctx, enabled, ActionIds.UPDATE);
		collectInto(ctx, enabled, ActionIds.OPTIONS);
		collectInto(ctx, enabled, ActionIds.CONTINUE_MERGE);
		collectInto(ctx, enabled, ActionIds.REBASE);
		collectInto(ctx, enabled, ActionIds.REVERT);
		collectInto(ctx, enabled, ActionIds.RESET);
		collectInto(ctx, enabled, ActionIds.EDIT_MESSAGE);
		collectInto(ctx, enabled, ActionIds.COMMIT);
		collectInto(ctx, enabled, ActionIds.COMMIT_AND_PUSH);
		collectInto(ctx, enabled, ActionIds.AMEND_COMMIT);
		collectInto(ctx, enabled, ActionIds.SQUASH);
		collectInto(ctx, enabled, ActionIds.VIEW_FIND);
		collectInto(ctx, enabled, ActionIds.VIEW_STOP);

		collectInto(ctx, enabled, ActionIds.SOLVE_CONFLICTS);
		collectInto(ctx, enabled, ActionIds.TAKE_OURS);
		collectInto(ctx, enabled, ActionIds.TAKE_THEIRS);
		collectInto(ctx, enabled, ActionIds.STASH);

		collectInto(ctx, enabled, ActionIds.PULL_REQUEST_MENU);
		collectInto(ctx, enabled, ActionIds.LINK_BRANCH);
		collectInto(ctx, enabled, ActionIds.LINK_MENU);
		collectInto(ctx, enabled, ActionIds.PULL_REQUEST);
		collectInto(ctx, enabled, ActionIds.PULL_REQUEST_REFRESH);
		collectInto(ctx, enabled, ActionIds.REPOSITORY_SETTINGS);

		return enabled;
	}

	public Dispatcher createDispatcher(UiContext uiContext,
							   @Nullable Repository repository,
							   ActionContext actionContext,
							   SelectionContext synonymContext,
							   AppContext callback) {
		// Every dispatcher shares this instance's merge handler. The parameter named callback is
		// the AppContext supplied by the caller, not the appContext field.
		return new MainDispatcher(actionHost, uiContext, repository, actionContext, synonymContext, callback, mergeHandler);
	}

	public void clearState() {
		// Clears the holder that is shared with the hosting settings action.
		state.set(null);
	}

	public void bindListener(WebBrowser controller, UiContext uiContext) {
		// Looked up once, when the handler is added, not on each event.
		final Trigger fallbackMerge = actions.require(ActionIds.MERGE);
		controller.addHandler((event, context, selection) -> {
			// When both a head and a context are present, a merge for the context's target and the
			// selection is built and run immediately; otherwise the plain merge trigger runs.
			HeadInfo headInfo = uiContext.getHeadInfo(false);
			if (headInfo != null && context != null)
				this.mergeHandler.createMerge(context.getTarget(), selection, headInfo).run();
			else
				fallbackMerge.run();
		}, true);
	}

	public BindingSupplier getBindingSupplier() {
		return bindingSupplier;
	}

	/**
	 * Used only for the workflow feature, release and log triggers.
	 */
	private void registerDeferred(ActionKey id, Trigger trigger) {
		deferredActions.put(id, trigger, executor);
	}

	/**
	 * Every trigger placed in actions goes in with the shared executor; the trigger is returned as
	 * given.
	 */
	private Trigger register(ActionKey id, Trigger trigger) {
		actions.put(id, trigger, executor);
		return trigger;
	}

	/**
	 * Returns null and registers nothing while the lifecycle is inactive. Otherwise it wraps the
	 * handler in a HandlerTrigger, registers that wrapper under the id and returns it.
	 */
	@Nullable
	private Trigger registerWrapped(ActionKey id, ActionHandler handler, UiContext uiContext) {
		if (!lifecycle.isActive())
			return null;

		HandlerTrigger wrapped = new HandlerTrigger(handler, uiContext);
		register(id, wrapped);
		return wrapped;
	}

	/**
	 * Applies the same lifecycle check as registerWrapped, but to a ready-made trigger and without
	 * a return value.
	 */
	private void registerOptional(ActionKey id, Trigger trigger) {
		if (!lifecycle.isActive())
			return;

		register(id, trigger);
	}

	// Registers into the late actions and sets the label if one is given.
	private void registerWithLabel(
			@NotNull ActionKey id,
			@Nullable String label,
			@NotNull Trigger trigger) {
		lateActions.put(id, trigger, executor);
		if (label != null)
			trigger.setLabel(label);
	}

	/**
	 * Adds the trigger for the id only when ctx resolves one, so an absent id leaves the set
	 * unchanged.
	 */
	private static void collectInto(ActionContext ctx, Set set, ActionKey id) {
		final Trigger trigger = ctx.find(id);
		if (trigger != null)
			set.add(trigger);
	}

	/**
	 * Binds a trigger to a text editor: each change of the text updates the trigger's state, and
	 * MOD1+Enter in the editor runs the trigger when it is enabled.
	 */
	static void bind(@NotNull Trigger trigger, @NotNull org.eclipse.swt.custom.StyledText editor) {
		// Updates the trigger's state on every text change, so the key check below sees the
		// current enabled state.
		editor.addListener(org.eclipse.swt.SWT.Modify, event -> trigger.updateState());
		editor.addListener(org.eclipse.swt.SWT.KeyDown, event -> {
			// KEYPAD_CR also counts, and the modifier mask must equal MOD1 exactly: Ctrl+Enter
			// runs the trigger, but Ctrl+Shift+Enter does not.
			if ((event.keyCode == org.eclipse.swt.SWT.CR || event.keyCode == org.eclipse.swt.SWT.KEYPAD_CR)
					&& (event.stateMask & org.eclipse.swt.SWT.MODIFIER_MASK) == org.eclipse.swt.SWT.MOD1 && trigger.isEnabled()) {
				// Cancelling the key event stops the Enter key from reaching the editor, so
				// running the action does not also insert a line break.
				event.doit = false;
				trigger.run();
			}
		});
	}
}
