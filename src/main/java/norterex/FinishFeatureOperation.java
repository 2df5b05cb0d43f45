/*
 * Drives finishing a feature branch. execute collects the feature ref, its upstream branch and a
 * default merge message, then hands a FinishFeatureJob to the executor. finishFeature later merges
 * locally, optionally pushes, moves and checks out the ref passed as featureName, and deletes the
 * feature branch; finishRemote opens a pull request instead. The static checks compare upstream
 * against the remote or main branch and return either an integrate-first dialog or null when
 * finishing may go on. mergeMessage is shared with the dialogs and is cleared only at the end of
 * finishFeature.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finishes a feature branch.
 */
public final class FinishFeatureOperation extends FeatureOperationBase {

    /**
     * A message set earlier is kept, because execute fills in a default only when the sink is
     * empty, and a rejected push returns before the sink is cleared.
     */
    final Sink mergeMessage = new Sink();

    @NotNull
    final FeatureSettings config;
    @NotNull
    final ProviderRegistry providerFactory;

    public FinishFeatureOperation(@NotNull StatusModel statusModel, @NotNull FeatureSettings config, @NotNull ProviderRegistry providerFactory) {
        super(statusModel);
        this.config = config;
        this.providerFactory = providerFactory;
    }

    /**
     * The head info is not consulted; whether the status lists the finish step decides alone.
     */
    @Override
    protected boolean isFinishable(@NotNull IntegrationStatus status, @NotNull HeadInfo head) {
        return status.hasStep(IntegrationStep.finish);
    }

    @Override
    protected void execute(@NotNull RefName featureBranch, @NotNull FeatureRequest request, @NotNull ActionContext context) {
        // The branch info is cast to RefsSnapshot, and its head becomes the feature ref used for
        // the merge message and the upstream lookup.
        RefsSnapshot branches = (RefsSnapshot) Checks.notNull(request.getBranchInfo());
        RefName featureRef = branches.getHead();
        Configurator configurator = Configurator.create(
                request, new OperationDescriptor("Finish", getPreferences()),
                featureBranch, featureRef);
        // A null configurator ends the operation without scheduling a job.
        if (configurator == null) {
            return;
        }
        ActionExecutor remoteService = context.getExecutor();
        HeadInfo head = request.getHeadInfo();
        RefName upstreamBranch = FeatureIntegrator.findUpstreamBranch(featureRef, head.getGraphContext());
        // Propose a merge message unless one is already set
        if (mergeMessage.get() == null) {
            // For a feature ref whose short name is login, the default reads Merge branch 'login'.
            mergeMessage.set("Merge branch '" + featureRef.getShortName() + "'");
        }
        FeatureIntegrator integration = new FeatureIntegrator(
                head, branches,
                featureBranch, context,
                configurator.getSelection(), this.config.getOptions(),
                this.getPreferences()
        );
        // The job receives head in two argument positions, along with the configurator, upstream
        // branch and integrator built above.
        remoteService.execute(
                new FinishFeatureJob(this, head, featureRef,
                        featureBranch, head, configurator, upstreamBranch,
                        integration, context)
        );
    }

    /**
     * Merges the feature into the target branch, optionally pushes the result and deletes the feature branch.
     */
    @Nullable
    final ActionResult finishFeature(@NotNull RefName mainRef, @NotNull RefName featureName, @NotNull RefName featureRef, @Nullable RefName remoteRefB,
                                     @NotNull Remote remote, @Nullable String message, boolean push, boolean deleteBranch,
                                     @NotNull Request env, ChangeNotifier indicator, @NotNull OperationResults results,
                                     @NotNull ProgressMonitor taskQueue) throws GitException {
        CachingIndexer cachingIndexer = results.getIndexer();
        Repository2 cmdLine = env.getRepositoryAccess().getRepository();

        // A fresh graph model is built, and updateMainBranch runs on it before any ref is
        // resolved, so both resolutions see its effect.
        GraphContext v = ModelLoader.createModel(cmdLine, env.getRefs());
        FeatureIntegrator.updateMainBranch(false, mainRef, new TraversalOptions(cmdLine), v, env,
                cachingIndexer);
        // msgParent holds featureRef's commit and amendCommit holds mainRef's commit.
        IdSource msgParent = v.resolve((NamedCommitId) featureRef);
        IdSource amendCommit = v.resolve((NamedCommitId) mainRef);
        IdSource head;
        // Without a message no commit is written, and the ref is later moved straight to
        // featureRef's commit. With a message, the normalized text goes into a commit whose tree
        // is copied as is, so no content merge is computed.
        if (message != null) {
            // Merge commit with the feature's tree, parented on the main and the feature commit
            CommitDetails commit = cmdLine.getCommitDetails(msgParent);
            // The current user fills both user arguments of createCommit.
            UserInfo committer = cmdLine.getCurrentUser();
            head = cmdLine.createCommit(
                    commit.getTree(),
                    Arrays.asList(amendCommit, msgParent),
                    committer, committer, StringUtil.normalizeMessage(message));
        } else {
            head = msgParent;
        }

        // The push and the local ref update below both target featureName, using the result
        // commit's id.
        PushSpec headRef = PushSpec.of(head.getId(), featureName.getFullName(), false);
        PushResult pushRes;
        if (push) {
            pushRes = env.getPusher().push(remote, Collections.singletonList(headRef), ForceMode.off, false, false, null, cachingIndexer, taskQueue);
            // On rejection the remote is fetched so local tracking refs show what blocked the
            // push; the local update and branch deletion are then skipped.
            if (pushRes.getRejected().size() > 0) {
                // Only one spec is pushed, so any rejection means the remote ref was left as it
                // was.
                env.getFetcher().fetch(remote, null, false, false, false, 0, cachingIndexer, taskQueue);
                PushResultReporter.report(pushRes, results, true);
                return null;
            }
            // Accepted pushes are reported before any local ref changes.
            PushResultReporter.report(pushRes, results, true);
        } else {
            pushRes = null;
        }
        // The ref is moved only after the push attempt has not been rejected.
        env.getRefUpdater().updateRef(featureName, head, "Finish feature '" + featureRef.getShortName() + "'", cachingIndexer);
        // Checking out featureName first means featureRef is no longer the current branch when it
        // is deleted.
        env.getCheckout().checkout(featureName, null, false, false, false, cachingIndexer, taskQueue);
        if (deleteBranch) {
            env.getBranchDeleter().delete(featureRef, cachingIndexer);
            // The remote feature branch is removed only when pushing was requested and a remote
            // ref was given, so a local-only finish leaves the remote untouched.
            if (push && remoteRefB != null) {
                PushResultReporter.report(env.getPusher().deleteRemoteBranch(remote, remoteRefB.getBranchName(), cachingIndexer, taskQueue), results, true);
            }
        }
        // pushRes is non-null only after an accepted push, so listeners hear about featureName
        // only in that case.
        if (pushRes != null) {
            indicator.notifyRefsChanged(env.getRepositoryAccess(), Collections.singleton(featureName));
        }
        // Clear the merge message.
        mergeMessage.set(null);
        // Always null; outcomes are passed on through results and the notifier.
        return null;
    }

    /**
     * A missing hosting provider aborts with GitException before anything is sent. Otherwise one
     * pull request, built from main, headRef, title, desc and reviewInfo, is submitted without
     * progress output.
     */
    @Nullable
    final ActionResult finishRemote(@NotNull HeadInfo hd, @NotNull RefName main, @NotNull RefName headRef, @NotNull String title,
                                    @Nullable String desc, @Nullable Reviewer reviewInfo, @NotNull Request request) throws GitException {
        HostingProvider prv = this.providerFactory.getProvider(hd);
        if (prv == null) {
            throw new GitException("Could not connect to provider");
        }
        PullRequestSubmitter.submit(Collections.singletonList(prv.createPullRequest(main, headRef, title, desc, reviewInfo, false)), false, request, SubmitMode.NORMAL, SubmitSource.DEFAULT, ProgressMonitor.SILENT);
        return null;
    }

    /**
     * Queues the given view on the context's executor under the Finish Feature help topic.
     */
    private static void scheduleAction(@NotNull BaseView action, @NotNull ActionContext context) {
        context.getExecutor().schedule(action, new HelpTopic("Finish Feature"));
    }

    /**
     * Asks to integrate first when the remote branch has commits that are not integrated yet.
     */
    @Nullable
    private static ActionResult checkRemoteChanges(@NotNull RefName upstream, @Nullable RefName remoteB, @NotNull GraphContext v, @NotNull Repository2 mirror, @NotNull FeatureIntegrator integration) {
        // Without a remote branch there is nothing to compare, so no dialog is needed.
        if (remoteB == null) {
            return null;
        }
        Relation comp = PathFinder.compare(upstream, remoteB, v, mirror);
        // A relation of equal or ahead returns null at once; only any other relation goes on to
        // the MergeChecker test.
        if (comp == Relation.equal) {
            return null;
        }
        if (comp == Relation.ahead) {
            return null;
        }
        // When MergeChecker reports the two refs as not integrated, the warning names remoteB by
        // its short name; otherwise finishing may go on.
        if (!MergeChecker.isIntegrated(upstream, remoteB, v, 2, mirror, Repository2.commitCacheOf(mirror))) {
            return integrateFirstAction(
                    "stdFeatureFinishFeatureRefChanged",
                    "Remote changes have to be integrated first.",
                    "There are new remote commits on '" + remoteB.getShortName() + "'.",
                    integration);
        }
        return null;
    }

    /**
     * Returns a confirmation only when upstream and main compare equal, and null for every other
     * relation.
     */
    @Nullable
    static ActionResult emptyFeatureAction(@NotNull ViewHost host, @NotNull RefName upstream, @Nullable RefName refB, @NotNull RefName main, @NotNull Remote remote, @NotNull GraphContext v, @NotNull Repository2 cmdLine, @NotNull ActionContext context) {
        Relation comp = PathFinder.compare(upstream, main, v, cmdLine);
        if (comp != Relation.equal) {
            return null;
        }
        // The feature branch has no commits of its own, so finishing only removes it
        String notifyId = "stdFeatureFinishFeatureEmpty";
        String title = "Finish Feature";
        String header = "Feature branch is empty.";
        String hint = "Your feature branch does not contain any new commits. Finishing now will simply remove the branch.";
        String buttonText = "Finish";
        // The result is a lambda, so the dialog is built and FinishEmptyFeatureTask is created
        // only when the action is run with a UI context.
        return uiContext -> new ConfirmationDialog(NotificationKind.WARNING, notifyId,
                title, header,
                hint, buttonText, DialogOptions.defaults(),
                true, uiContext)
                .open(
                        new FinishEmptyFeatureTask(
                                host, main, upstream, refB,
                                remote, context
                        )
                );
    }

    /**
     * Makes the same decision as checkRemoteChanges. The comparison here walks the graph with
     * TraversalOptions built from options, while the integration test uses cmdLine and its commit
     * cache.
     */
    @Nullable
    static ActionResult checkRemoteCommits(@NotNull RefName upstream, @Nullable RefName remoteB, @NotNull GraphContext v, @NotNull Repository2 options, Repository2 cmdLine, @NotNull FeatureIntegrator integration) {
        if (remoteB == null) {
            return null;
        }
        Relation comp = PathFinder.compare(upstream, remoteB, v, new TraversalOptions(options));
        if (comp == Relation.equal) {
            return null;
        }
        if (comp == Relation.ahead) {
            return null;
        }
        if (!MergeChecker.isIntegrated(upstream, remoteB, v, 2, cmdLine, Repository2.commitCacheOf(cmdLine))) {
            return integrateFirstAction(
                    "stdFeatureFinishFeatureRefChanged",
                    "Remote changes have to be integrated first.",
                    "There are new remote commits on '" + remoteB.getShortName() + "'.",
                    integration);
        }
        return null;
    }

    /**
     * Unlike the remote checks there is no integration test: any relation other than equal or
     * ahead returns the dialog.
     */
    @Nullable
    static ActionResult checkMainCommits(@NotNull RefName upstream, @NotNull RefName main, @NotNull GraphContext v, @NotNull Repository2 options, @NotNull FeatureIntegrator lt) {
        Relation comp = PathFinder.compare(upstream, main, v, new TraversalOptions(options));
        if (comp == Relation.equal) {
            return null;
        }
        if (comp == Relation.ahead) {
            return null;
        }
        return integrateFirstAction(
                "stdFeatureFinishMainRefChanged",
                "New commits from the " + FeatureIntegrator.branchName(main) + " branch have to be integrated first.",
                "There are new commits on '" + main.getShortName() + "'.",
                lt
        );
    }

    /**
     * Builds a warning dialog action whose description gets the integrate-and-re-run instruction
     * appended. Confirming runs the integrator through IntegrateAndRetryTask, and nothing here
     * starts Finish again.
     */
    @NotNull
    private static ActionResult integrateFirstAction(@NotNull String id, @NotNull String title, @NotNull String description, @NotNull FeatureIntegrator lt) {
        return new ActionResult() {

            @Override
            public void run(@NotNull Callback uiContext) {
                ConfirmationDialog dialog = new ConfirmationDialog(NotificationKind.WARNING, id, "Finish Feature",
                        title,
                        description + " You have to integrate them first, then re-run Finish.",
                        "Integrate", DialogOptions.defaults(),
                        true, uiContext);
                dialog.open(new IntegrateAndRetryTask(lt));
            }

        };
    }

}
