/*
 * Drives the integrate action for a feature branch. run resolves the tracked main branch and
 * schedules an IntegrateJob, passing this instance along with the resolved branches and UI
 * objects. The step methods integrateRemoteBranch, integrateMainBranch and pushFeatureBranch each
 * return null to let the caller go on, or an ActionResult that stops with a dialog or status
 * message. Steps that merge or rebase rebuild the graph held in the shared Sink through
 * updateRefs, so later reads see the new tips. The two boolean properties and the settings store
 * decide whether pauses for confirmation appear and whether a rewritten feature branch blocks the
 * flow.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FeatureIntegrator {

	private static final Logger2 LOG = LogFactory.getLogger( "std.integrate" );

	/**
	 * When true, showProgress returns null for results flagged doNext, so the caller continues
	 * instead of pausing for the user to verify.
	 */
	private static final BooleanProperty RUN_MULTIPLE_STEPS = new IntegrateRunMultipleStepsProp();
	/**
	 * Defaults to true; when set, integrateRemoteBranch returns null for a detected complete
	 * rewrite instead of asking the user to push first.
	 */
	private static final BooleanProperty ALLOW_REWRITE_OF_REMOTE = new IntegrateAllowRewriteProp();

	@NotNull
	final HeadInfo repository;

	@NotNull
	final RefsSnapshot branchSource;

	@NotNull
	final RefName featureBranch;

	@NotNull
	private final IntegrateEnvironment integrateContext;

	@NotNull
	final RemoteInfo transport;

	/**
	 * Holds the remembered push choice under stdFeatureIntegratePush and the progress-dialog
	 * toggle under std.integrate.progress.
	 */
	@NotNull
	final SettingsStore settings;

	/**
	 * Passed to every push, both the direct one in pushFeatureBranch and the one scheduled through
	 * PushFeatureBranchAction.
	 */
	@NotNull
	final Callback credentials;

	@Nullable
	public static RefName findUpstreamBranch( @NotNull final RefName localBranch, @NotNull final GraphContext graphContext ) {
		// May be null when the graph records no tracked branch for localBranch.
		return graphContext.getTrackedBranch( localBranch );
	}

	/**
	 * Makes the local counterpart of the given remote main branch point to the remote branch's commit.
	 * If the given main branch is a local one, its commit is returned unchanged.
	 * With {@code doForceRefChange} set, a local branch that is ahead is kept and a diverged one is reported.
	 *
	 * @param remoteBranch Remote main branch.
	 * @throws GitException If the local branch cannot be updated.
	 */
	@NotNull
	public static IdSource updateMainBranch(
		final boolean doForceRefChange,
		@NotNull final RefName remoteBranch,
		@NotNull final TraversalOptions traversalOptions,
		@NotNull final GraphContext graphContext,
		@NotNull final Request context,
		@NotNull final ProgressMonitorSink monitor ) throws GitException {
		final IdSource remoteCommitId = graphContext.getCommitId( remoteBranch );
		if( remoteCommitId == null ) {
			// Without a remote commit there is nothing to move the local branch to, so the method
			// aborts.
			throw new GitException( "Main branch '" + remoteBranch.getShortName() + "' does not exist anymore." );
		}
		// A local main branch has no separate counterpart to update, so its own tip is the result.
		if( remoteBranch.isLocal() ) {
			return remoteCommitId;
		}

		final RefName localMainBranch = RefName.toLocal( remoteBranch );
		final IdSource localMainTipId = graphContext.getCommitId( localMainBranch );
		// Already equal: no ref change, and the upstream configuration is left untouched by this
		// early return.
		if( Objects.equals( localMainTipId, remoteCommitId ) ) {
			return remoteCommitId;
		}

		// The relation is checked only with doForceRefChange set and an existing local tip;
		// otherwise control goes straight to the checked-out test and the ref is moved to the
		// remote commit.
		if( doForceRefChange && localMainTipId != null ) {
			final Relation integrationType =
				PathFinder.compare(
					localMainTipId,
					remoteCommitId,
					traversalOptions );
			// Behind falls through to the ref update below; equal cannot occur here because it
			// returned earlier.
			if( integrationType == Relation.ahead ) {
				return localMainTipId;
			}

			boolean remoteIsDivergent = integrationType == Relation.diverged;
			if( remoteIsDivergent ) {
				throw new GitException( "Can't update main branch '" + localMainBranch.getDisplayName() + "'",
					"Local branch '" + remoteBranch.getShortName() + "' is diverged from remote branch '" + remoteBranch.getDisplayName() + "'." );
			}
		}

		// The checked-out branch is never moved by this method; that case is refused with an
		// error.
		if( Objects.equals( graphContext.getCurrentBranch(), localMainBranch ) ) {
			throw new GitException(
				"Can't update local branch '" + localMainBranch.getDisplayName() + "'",
				"Local branch '" + localMainBranch.getDisplayName() + "' and remote branch '" + remoteBranch.getDisplayName() + "' must point to the same commit." );
		}

		final RefName trackedBranch = graphContext.getTrackedBranch( localMainBranch );
		// A different tracked branch is an error below, so past that check requiresUpstreamMod
		// implies the local branch tracks nothing yet.
		final boolean requiresUpstreamMod = !Objects.equals( trackedBranch, remoteBranch );
		/*
		Think about, whether this is an assertion or simply a plain case.
		 */
		if( requiresUpstreamMod && ( trackedBranch != null ) ) {
			throw new GitException( "Unexpected tracked branch '" + trackedBranch.getDisplayName() + "' for local branch '" + localMainBranch.getDisplayName() + "'" );
		}

		// The ref is moved before the upstream is written, so if updateRef throws, the tracking
		// configuration is not changed.
		context.getRefUpdater().updateRef( localMainBranch, remoteCommitId, "Update '" + localMainBranch.getDisplayName() + "' to '" + remoteBranch.getDisplayName() + "'", monitor );
		if( requiresUpstreamMod ) {
			context.getUpstreamConfigurator().setUpstream( localMainBranch, remoteBranch, monitor );
		}

		return remoteCommitId;
	}


	@NotNull
	public static String branchName( @NotNull final RefName branch ) {
		// Short form of the ref, used in job titles and dialog text.
		String name = branch.getShortName();
		return name;
	}

	public FeatureIntegrator(
		@NotNull final HeadInfo repository,
		@NotNull final RefsSnapshot branchSource,
		@NotNull final RefName featureBranch,
		@NotNull final IntegrateEnvironment integrateContext,
		@NotNull final RemoteInfo transport,
		@NotNull final SettingsStore settings,
		@NotNull final Callback credentials ) {

		// Only stores collaborators; nothing is read from the repository until run or a step
		// method is called.
		this.repository = repository;
		this.branchSource = branchSource;
		this.featureBranch = featureBranch;
		this.integrateContext = integrateContext;
		this.transport = transport;
		this.settings = settings;
		this.credentials = credentials;
	}

	/**
	 * Schedules the integration job for the current branch and its tracked branch.
	 */
	public void run() {
		final GraphContext localGraphCtx = this.repository.getGraphContext();
		final RefName remoteBranch = this.branchSource.getHead();
		// The upstream is looked up for the head of the refs snapshot in the local graph; it may
		// be null and is passed on as the remote main branch.
		final RefName remoteMainBranch = findUpstreamBranch( remoteBranch, localGraphCtx );
		final JobRunner uiRunner = integrateContext.getRunner();
		final UiProvider uiProvider = integrateContext.getUiProvider();
		final StepsPerformer stepsPerformer = integrateContext.getStepsPerformer();
		// The short name of featureBranch serves as the job title, the workflow helper's name and
		// the mainBranchName handed to the job.
		final String mainBranchName = branchName( this.featureBranch );
		JobTitle title = new JobTitle( "Integrate " + mainBranchName );
		FeatureWorkflow helper = new FeatureWorkflow( mainBranchName );
		uiRunner.schedule( new IntegrateJob( this, this.repository, helper, remoteMainBranch, mainBranchName, remoteBranch, stepsPerformer, uiProvider, uiRunner ), title );
	}


	/**
	 * Checks that the given main ref is equal to or ahead of all other main refs.
	 *
	 * @param remoteMainRef   Ref name of remote main branch.
	 * @param mainBranchNames Main branch refs.
	 * @param repository      Working repository.
	 * @return UI callback handler, if the branch cannot be integrated with the given possibly updated state.
	 */
	@Nullable
	final ActionResult checkMainBranches(
		@NotNull final RefName remoteMainRef,
		@NotNull final Set mainBranchNames,
		@NotNull final GraphContext graphContext,
		@NotNull final Repository2 repository ) {
		// A copy is made so removing remoteMainRef does not change the caller's set; without the
		// removal the ref would be compared with itself.
		Set<RefName> otherMainRefs = new HashSet( mainBranchNames );
		otherMainRefs.remove( remoteMainRef );

		GraphReader repositoryTxManager = GraphReaders.forRepository( repository );

		for( RefName otherMainRef : otherMainRefs ) {
			Relation integrationType = PathFinder.relate(
				remoteMainRef,
				otherMainRef,
				graphContext,
				repositoryTxManager.getTraversalOptions() );
			// Equal or ahead passes. Example: remoteMainRef at commit C and otherMainRef at C plus
			// one commit gives behind, and the dialog says the other branch is ahead; any other
			// relation is reported as diverged. The first failing ref ends the loop, and HashSet
			// order decides which one that is.
			if( ( integrationType != Relation.ahead ) && ( integrationType != Relation.equal ) ) {
				boolean otherMainRefIntegrationIsLocal = integrationType == Relation.behind;
				return sendToUi -> Dialogs.showMessage(
					"stdFeatureIntegrateDivergedMainRefs",
					"Integrate Feature",
					"The " + branchName( otherMainRef ) + " branch is " + ( otherMainRefIntegrationIsLocal ? "ahead" : "diverged" ) + ".",
					"Branch '" + otherMainRef.getDisplayName() + "' is " + ( otherMainRefIntegrationIsLocal ? "ahead of" : "diverged from" ) + " '" + remoteMainRef.getDisplayName() + "'. Make both branches equal, then invoke Integrate again.",
					false,
					sendToUi );
			}
		}
		// Also the result for a set that holds nothing besides remoteMainRef.
		return null;
	}


	/**
	 * Compares remoteBranch's commit in two graph snapshots: a null branch passes, a commit
	 * missing from either snapshot gives the broken-refs dialog, and a moved commit asks the user
	 * to review it.
	 */
	@Nullable
	private ActionResult checkRemoteFeatureChanges( RefName remoteBranch, GraphContext graphContext, GraphContext currentGraphContext, String str, FeatureWorkflow helper ) {
		if( remoteBranch != null ) {
			IdSource localRemoteFeatureRef = graphContext.getCommitId( remoteBranch );
			IdSource currentRef = currentGraphContext.getCommitId( remoteBranch );
			if( ( localRemoteFeatureRef == null ) || ( currentRef == null ) ) {
				return brokenRefsError( str );
			}

			// The remote feature branch must not have been modified since last fetch.
			if( !Objects.equals( localRemoteFeatureRef, currentRef ) ) {
				String summary = "New commits have been fetched to remote branch '" + remoteBranch.getDisplayName() + "'.";
				// doNext is true, so with multi-step mode on this returns null and the flow
				// continues despite the new commits.
				return showProgress(
					"stdFeatureIntegrateRemoteFeatureBranchChanged",
					"Review the fetched commits.",
					summary +
						"\n\nYou may now review these new commits, then invoke Integrate again to actually integrate them.",
					true,
					helper );
			}
		}
		return null;
	}


	@Nullable
	final ActionResult integrateRemoteBranch(
		@NotNull final RefName localFeatureBranch,
		@Nullable final RefName remoteFeatureBranch,
		@NotNull final String mainBranchName,
		@NotNull final Sink graphContext,
		@NotNull final Repository2 repository,
		@NotNull final ProgressMonitor monitor,
		@NotNull final Request context,
		final FeatureWorkflow helper,
		@NotNull final ExecutionOptions integrateOptions2,
		@NotNull final CancelFlag cancellationFlag ) throws GitException {
		// Without a remote feature branch there is nothing to bring in.
		if( remoteFeatureBranch == null ) {
			return null;
		}

		// The graph is read from the Sink and cast on each use because updateRefs may replace it
		// between reads.
		Relation integrationType =
			PathFinder.compare(
				localFeatureBranch,
				remoteFeatureBranch,
				(GraphContext)graphContext.get(),
				repository );
		if( integrationType == Relation.equal ) {
			return null;
		}
		if( integrationType == Relation.behind ) {
			context.getMerger().merge(
				remoteFeatureBranch,
				true,
				true,
				false,
				false,
				null,
				monitor );
			// Rebuilds the Sink's graph so later steps see the merged tip.
			updateRefs( repository, graphContext, context );
			return null;
		}

		/**
		 * If the local branch is ahead of the remote feature branch,
		 * then there is nothing to integrate from the remote branch.
		 */
		if( integrationType == Relation.ahead ) {
			return null;
		}

		// Only a relation not handled above reaches here, such as diverged; a true result from
		// isIntegrated is treated as the local branch being a complete rewrite of the remote one.
		boolean isCompleteRewrite = MergeChecker.isIntegrated(
			localFeatureBranch,
			remoteFeatureBranch,
			(GraphContext)graphContext.get(),
			2,
			repository,
			Repository2.commitCacheOf( repository ) );
		if( isCompleteRewrite ) {
			if( ALLOW_REWRITE_OF_REMOTE.getValue() ) {
				return null;
			}
			return sendToUi -> Dialogs.showMessage(
				"stdFeatureIntegrateDivergedCompleteRewrite",
				"Integrate Feature",
				"Feature branch needs to be pushed before integrating changes from the " + mainBranchName + " branch.",
				"Your local feature branch seems to be a rewrite of the remote branch. Most likely, you don't want to integrate remote branch changes again, but instead integrate the " + mainBranchName + " branch. To do so, first push the feature branch, then invoke Integrate again.",
				false,
				sendToUi );
		}

		// Rebases the local feature branch onto the remote feature branch, then reloads the graph
		// so the comparison below sees the rebased tip.
		Rebaser.rebase(
			localFeatureBranch,
			null,
			remoteFeatureBranch,
			true,
			true,
			monitor,
			context,
			integrateOptions2,
			cancellationFlag );
		updateRefs( repository, graphContext, context );
		IdSource localGitRef = ((GraphContext)graphContext.get()).getCommitId( localFeatureBranch );
		IdSource newParentGitRef = ((GraphContext)graphContext.get()).getCommitId( remoteFeatureBranch );

		// If either ref vanished after the rebase, the method falls through to the broken-refs
		// dialog.
		if( ( localGitRef != null ) && ( newParentGitRef != null ) ) {
			integrationType = PathFinder.compare(
				localFeatureBranch,
				remoteFeatureBranch,
				(GraphContext)graphContext.get(),
				repository );
			// Still diverged or behind after the rebase means the remote commits are not in the
			// local history, so the user has to integrate by hand.
			if( ( integrationType == Relation.diverged ) || ( integrationType == Relation.behind ) ) {
				return sendToUi -> Dialogs.showMessage(
					"stdFeatureIntegrateRemoteFailed",
					"Integrate Feature",
					"Integrating the remote changes failed.",
					"You have to integrate the remote branch '" + remoteFeatureBranch.getDisplayName() + "' manually.",
					false,
					sendToUi );
			}

			// Ahead is the expected outcome: the local branch holds the remote commits plus its
			// own; showProgress may pause for the user to verify and push.
			if( integrationType == Relation.ahead ) {
				return showProgress(
					"stdFeatureIntegrateRemoteSucceeded",
					"Verify integrated remote changes.",
					"The local feature branch has been rebased onto the remote branch '" + remoteFeatureBranch.getDisplayName() + "'.\n\nYou may now verify and push the branch, then invoke Integrate again.",
					true,
					helper );
			}

			return null;
		}
		return brokenRefsError( mainBranchName );
	}


	@Nullable
	final ActionResult integrateMainBranch(
		@NotNull final RefName localFeatureBranch,
		@NotNull final RefName remoteMainBranch,
		@NotNull final Sink sink,
		@NotNull final Repository2 repository,
		@NotNull final JobProgress progress0,
		@NotNull final JobContext context0,
		@NotNull final Request context,
		@Nullable final StepsPerformer stepsPerformer,
		@Nullable final ProductProperties productProperties,
		final FeatureWorkflow helper,
		@NotNull final ExecutionOptions integrationOptions,
		@NotNull final CancelFlag cancellationFlag ) throws GitException {
		// Both tips must exist before any history walk; a missing one gives the broken-refs
		// dialog.
		final String mainBranchName = branchName( remoteMainBranch );
		IdSource currentMainRef = ((GraphContext)sink.get()).getCommitId( remoteMainBranch );
		IdSource currentRef = ((GraphContext)sink.get()).getCommitId( localFeatureBranch );
		if( ( currentMainRef == null ) || ( currentRef == null ) ) {
			return brokenRefsError( mainBranchName );
		}

		final GraphReader repositoryTxManager = GraphReaders.forRepository( repository );
		final TraversalOptions traversalOptions = repositoryTxManager.getTraversalOptions();
		List<IdSource> newRefs = new ArrayList<>();
		List<IdSource> oldRefs = new ArrayList<>();
		// As the checks below use them, newRefs receives the feature branch's own commits and
		// oldRefs the main-branch commits it lacks.
		PathFinder.find(
			currentRef,
			currentMainRef,
			newRefs,
			oldRefs,
			traversalOptions );

		/**
		 * If commit diff range is empty, then there is nothing to integrate from the main branch.
		 */
		if( oldRefs.isEmpty() ) {
			return null;
		}

		// Starts true when there are no own commits; otherwise any own commit with two or more
		// parents sets it. Example: own commits A and merge M lead to the merge path; own commits
		// A and B with one parent each lead to a rebase.
		final StatInfoState sawMergeCommit =
			new StatInfoState( newRefs.isEmpty() );
		repositoryTxManager.read( commit -> {
			for( IdSource id : newRefs ) {
				org.eclipse.jgit.revwalk.RevCommit CommitInfo = (org.eclipse.jgit.revwalk.RevCommit)Preconditions.notNull( commit.getCommit( id ) );
				if( commit.getGraph().getParentCount( CommitInfo ) >= 2 ) {
					sawMergeCommit.set( true );
				}
			}
		} );

		final ProgressMonitor monitor = progress0.getMonitor();
		boolean doForceRefChange = false;
		GraphContext graphModel1 =
			ModelLoader.createModel(
				repository,
				context.getRefs() );
		// Moves the local counterpart of the main branch to the remote tip on a freshly loaded
		// graph, with no ahead or diverged check since doForceRefChange is false; this throws if
		// that branch is checked out or tracks another branch.
		updateMainBranch(
			doForceRefChange,
			remoteMainBranch,
			traversalOptions,
			graphModel1,
			context,
			new CachingIndexer( context.getConsole() ) );

		if( sawMergeCommit.get() ) {
			/**
			 * There are no own commits or they include a merge commit,
			 * so the main branch is merged instead of rebasing onto it.
			 */
			StepRunner.run(
				new UpdateLocalBranchStep( this, remoteMainBranch ),
				StepMode.on,
				context,
				stepsPerformer,
				productProperties,
				progress0,
				context0,
				integrationOptions,
				cancellationFlag );
		}
		else {
			/**
			 * Otherwise the feature branch is rebased onto the main branch.
			 */
			Rebaser.rebase(
				localFeatureBranch,
				null,
				remoteMainBranch,
				true,
				true,
				monitor,
				context,
				integrationOptions,
				cancellationFlag );
		}
		// Shown after both the merge and the rebase path; doNext is true, so in multi-step mode it
		// returns null.
		return showProgress(
			"stdFeatureIntegrateMainSucceeded",
			"Verify integrated " + mainBranchName + " changes.",
			"The feature branch has been rebased onto '" + remoteMainBranch.getDisplayName() + "'.\n\nYou may now verify and push the branch.",
			true,
			helper );
	}


	/**
	 * Pushes the local feature branch when it differs from its remote counterpart, either right
	 * away from a remembered choice or after asking the user.
	 */
	@Nullable
	final ActionResult pushFeatureBranch(
		@NotNull final RefName localFeatureBranch,
		@Nullable final RefName remoteOriginBranch,
		@NotNull final Sink sink,
		final RemoteInfo transport,
		final Request context,
		final JobProgress progress,
		final ViewHost viewHost,
		@NotNull final String mainBranchName,
		final JobRunner uiRunner ) throws GitException {
		if( remoteOriginBranch == null ) {
			return null;
		}

		IdSource currentRef = ((GraphContext)sink.get()).getCommitId( localFeatureBranch );
		IdSource originRef = ((GraphContext)sink.get()).getCommitId( remoteOriginBranch );
		if( ( originRef == null ) || ( currentRef == null ) ) {
			return brokenRefsError( mainBranchName );
		}

		/*
		If the local feature branch equals the remote feature branch, then no push is required.
		*/
		if( Objects.equals( currentRef, originRef ) ) {
			return null;
		}

		// This PushCommand is only handed to the dialog handler; the direct path below calls
		// pushBranch with default options and a no-op cancel flag.
		PushEntries pusher0 = new PushEntries( null );
		RefSpecBuilder refSpecs = new RefSpecBuilder();
		refSpecs.add( localFeatureBranch );
		RefSpecs refSpec = refSpecs.build( false );
		pusher0.add( new PushEntry( viewHost, transport, refSpec, ForceMode.withLease, false ) );

		PushCommand pusher = new PushCommand( pusher0, credentials );

		String integratePushKey = "stdFeatureIntegratePush";
		// A choice remembered through the dialog checkbox skips the question: true pushes now,
		// false only reports readiness; null means nothing is stored yet.
		Boolean doPushAfterIntegration = settings.getOptionalBoolean( "stdFeatureIntegratePush" );
		if( doPushAfterIntegration != null ) {
			if( doPushAfterIntegration ) {
				pushBranch(
					localFeatureBranch,
					transport,
					context,
					progress,
					ExecutionOptions.DEFAULT,
					CancelFlag.NO_OP,
					credentials );
				return new StatusMessage( "Feature branch pushed", 3 );
			}
			else {
				return new StatusMessage( "Ready to Push", 3 );
			}
		}

		/*
		Ask the user whether to push.
		 */
		return sendToUi -> {
			ConfirmDialog dialog = new ConfirmDialog(
				NotificationKind.QUESTION,
				integratePushKey,
				"Integrate Feature",
				"Do you want to push the feature branch?",
				"Your feature branch is already up-to-date. After pushing the branch, you can Finish the feature.",
				"Push",
				"Don't Push",
				true,
				sendToUi );
			dialog.addCheckbox( "Remember choice", false );
			dialog.setHandler( new PushFeatureBranchAction( this, uiRunner, pusher, localFeatureBranch, transport, context, dialog ) );
		};
	}


	@Nullable
	private ActionResult showProgress(
		String title,
		String summary,
		String message,
		boolean doNext,
		FeatureWorkflow helper ) {
		// Returns null so the caller continues when the step allows it and multi-step mode is on;
		// otherwise it reports via status message or dialog.
		if( doNext && RUN_MULTIPLE_STEPS.getValue() ) {
			return null;
		}

		final String key = "std.integrate.progress";
		// Defaults to true; the dialog's visibility callback writes the negated flag it reports
		// back to this key.
		boolean showConfirmDialog = settings.getBoolean( key, true );
		if( !showConfirmDialog ) {
			// The trailing period is stripped, so "Review the fetched commits." becomes "Review
			// the fetched commits".
			return new StatusMessage( StringUtil.stripSuffix( summary, "." ), 3 );
		}

		// The dialog is built and shown on the display thread through runLater once the returned
		// callback is invoked.
		return sendToUi -> DisplayServices.runLater( () -> {
			LOG.debug( "Show: " + summary + " - " + message );
			IntegrateFeatureDialog progressDialog =
				new IntegrateFeatureDialog(
					title,
					summary,
					message,
					helper,
					sendToUi,
					visible -> settings.setBoolean( key, !visible ) );
			progressDialog.show( Dismiss.STANDARD );
		} );
	}


	/**
	 * Pushes one branch with force-with-lease and no ref deletion; used by the direct push path
	 * and by PushFeatureBranchCallback.
	 */
	static void pushBranch( RefName branch, RemoteInfo transport, Request context, JobProgress progress, ExecutionOptions integrateOptions, CancelFlag cancellationFlag, Callback credentials ) throws GitException {
		RefSpecBuilder refSpecs = new RefSpecBuilder();
		refSpecs.add( branch );
		RefSpecs refSpec = refSpecs.build( false );
		ForceMode shouldForceOverwrite = ForceMode.withLease;
		boolean deleteRefs = false;
		Pusher pusher = new Pusher(
			transport,
			refSpec,
			deleteRefs,
			credentials );
		pusher.setForceMode( shouldForceOverwrite );
		pusher.push( context, progress, integrateOptions, cancellationFlag );
	}

	private static void updateRefs( @NotNull Repository2 repository, @NotNull Sink sink, @NotNull Request context ) {
		// The repository is refreshed before the graph is rebuilt from the request's refs, so the
		// stored model reflects refs written by the merge or rebase.
		repository.refresh();
		sink.set(
			ModelLoader.createModel(
				repository,
				context.getRefs() ) );
	}


	@NotNull
	private static ActionResult brokenRefsError( String mainBranchName ) {
		// The dialog appears only when the returned callback is invoked with the UI sink.
		ActionResult issue = sendToUi -> Dialogs.showMessage(
			"stdFeatureIntegrateRefsBroken",
			"Integrate Feature",
			"Some refs are broken.",
			"Either the local or remote feature branch or " + mainBranchName + " branch seems to have been broken unexpectedly.",
			false,
			sendToUi );
		return issue;
	}
}
