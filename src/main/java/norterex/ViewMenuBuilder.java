/*
 * Builds the action sets of a repository window and turns them into menus, popup menus and toolbar
 * sections. The constructor creates each action and files it under a Qq id in one of several Rd
 * sets. mainActions holds the shared actions, while branchActions, workingActions, commitActions,
 * logActions, historyActions and menuActions hold other actions under some of the same ids; many
 * registrations depend on AdvancedSettings flags or static switches read once at construction. The
 * build methods return lambdas that look the actions up by id each time a menu is filled and lay
 * them out between separators, so the set a builder reads decides which action fills an id. The
 * package-private getters adapt those builders to ActionHandler, Sorting and ActionRegistry for
 * the repository views, and unregisterAll passes the actions of mainActions and menuActions to
 * commandRunner.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One instance serves one StatusModel parent. Most actions created here receive that parent, so
 * they and getSelectedItem read the same selection.
 */
public final class ViewMenuBuilder {
	/**
	 * Evaluated once when the class is initialised, so the gy.bY branch and working variants exist
	 * in every builder or in none until the class is loaded again.
	 */
	private static final boolean EXTRA_ACTIONS_ENABLED = new aFH().b();
	private final RepoSettings context;
	private final StatusModel parent;
	private final GraphMenuBuilder repoAccess;
	private final QF commandRunner;
	/**
	 * The shared set. Most builders read it, and historyActions and logActions are constructed
	 * with it as their argument.
	 */
	final Rd mainActions;
	private final Rd branchActions;
	private final Rd historyActions;
	private final Rd commitActions;
	private final Rd logActions;
	private final Rd workingActions;
	private final Rd menuActions;
	/**
	 * Taken from repoAccess.getLabels() and passed to every registerIn call and to the handlers in
	 * register(asg, ...), so all sets register against the same object.
	 */
	private final QJ actionContext;
	/**
	 * Shared by the gy.bp and gy.bo menu actions, which are built with it.
	 */
	final nL selectionHelper;
	private final aIY sectionBuilder;
	private final oO toolRegistry;
	private final jw contextProvider;
	/**
	 * Read twice: in the constructor to decide which actions exist at all, and each time a menu is
	 * filled (isDoubleClickStage) to order the buttons.
	 */
	final AdvancedSettings capabilities;

	/**
	 * Field order matters here. repoAccess must be set before actionContext, which comes from it,
	 * and capabilities before the feature checks. The Rd sets must exist before the first register
	 * call, because every register call writes into one of them.
	 */
	public ViewMenuBuilder(final RepoSettings context, final com.miratra.norterex.c app, final StatusModel parent, final LocalReposPanel repoPanel, final RepositoryLayout repositoryLayout, final GraphModel graphModel) {
		this.context = context;
		this.parent = parent;
		this.repoAccess = app.a_86().a_6();
		this.actionContext = this.repoAccess.getLabels();
		this.commandRunner = app.a_48().a_2();
		this.toolRegistry = app.a_62();
		this.contextProvider = app.a_52();
		this.capabilities = app.a_85().a_3();
		// Read only once, so actions gated on it stay absent or present for this builder's whole
		// lifetime, even if the setting changes later.
		final boolean modifyHistory = this.capabilities.isModifyHistoryEnabled();
		final Callback callback = context.a_7();
		// mainActions is created first because historyActions and logActions are constructed with
		// it.
		this.mainActions = new Rd();
		this.historyActions = new Rd(this.mainActions);
		this.logActions = new Rd(this.mainActions);
		this.branchActions = new Rd();
		this.commitActions = new Rd();
		this.workingActions = new Rd();
		this.menuActions = new Rd();
		if (MW.a_6) {
			this.register((Qq)MW.b, context.c_3());
		}
		this.register((Qq)MW.c, context.d_2());
		this.register((Qq)MW.d, context.e());
		if (!Platform.e()) {
			this.register(gy.du, new VF(app.a_23()));
		}
		// Evaluated lazily on each get(), so aUG sees the selection current at that moment and not
		// the one at construction; it yields null when parent has no selection.
		final Supplier primaryRepo = () -> {
			final aJm selection = parent.a_7();
			return (selection != null) ? selection.a_10().a_2() : null;
		};
		this.register(gy.bf, new aOq(context, app.a_91()));
		this.register(gy.bh, new aUG(context, primaryRepo, app.a_92()));
		this.register(gy.bi, new aIv(parent, context));
		this.register(gy.bq, new aJq(context, app.a_75(), app.a_82(), app.a_45().a(), app.a_4()));
		// Must precede the menuActions entries below, which receive it.
		this.selectionHelper = new nL(app.a_75(), app.a_44().a(), callback);
		final RepoSelection sel = repoPanel.getSelection();
		this.registerIn(this.menuActions, gy.bk, new aJn(sel, context));
		this.registerIn(this.menuActions, gy.bp, new aJo(sel, this.selectionHelper));
		this.registerIn(this.menuActions, gy.bo, new aJp(sel, this.selectionHelper));
		// The toolbar object goes into menuActions, so unregisterAll reaches it along with the
		// other menu actions.
		this.registerIn(this.menuActions, gy.br, (Trigger)repoPanel.createToolbar());
		this.register(gy.bs, new aJr(parent));
		// Both project settings actions share one manager and one settings object and are
		// registered only when config editing is enabled.
		if (this.capabilities.isEditConfigEnabled()) {
			final bFL projectSettingsManager = app.a_35().a_11();
			final awh projectSettings = app.a_55();
			this.register(gy.bt, aIJ.a(parent, projectSettingsManager, projectSettings));
			this.register(gy.bu, aIJ.b(parent, projectSettingsManager, projectSettings));
		}
		if (!Platform.e()) {
			this.register(gy.dv, new nF(app.a_79(), callback));
		}
		this.register(gy.cJ, new aJw(parent, context));
		this.register(gy.cI, new aJs(parent, aMH.commit));
		this.register(gy.cK, new aJs(parent, aMH.wtFiles));
		this.register(ActionIds.SHOW_LOCAL_FILES, new aJs(parent, aMH.wtFiles));
		this.register(gy.cG, new aJs(parent, aMH.graph));
		this.register(gy.dS, new aJv(parent));
		this.register(gy.dT, new aJt(parent));
		// A static switch of RepositoryLayout. The true and false aJu variants share the one
		// repositoryLayout.
		if (RepositoryLayout.layoutActionsEnabled) {
			this.register(gy.dU, new aJu(true, repositoryLayout));
			this.register(gy.dV, new aJu(false, repositoryLayout));
		}
		this.register(gy.W, aIz.a(parent, app));
		this.register(gy.X, aIz.b(parent, app));
		// gy.Y gets a different action in four sets: aIN.c in mainActions, aLd in branchActions,
		// aKy in workingActions and aIE.c in commitActions. addDefaultItems and addBranchItems
		// choose among them by the set they are given.
		this.register(gy.Y, aIN.c(parent, app));
		this.registerIn(this.branchActions, gy.Y, new aLd(parent));
		this.registerIn(this.workingActions, gy.Y, new aKy(parent));
		this.registerIn(this.commitActions, gy.Y, aIE.c(parent, app));
		this.register(gy.Z, aIN.a(parent, app));
		this.register(gy.aa, aIN.b(parent, app));
		this.register(gy.ag, new FilterApplyAction(app.a_34(), parent));
		// Together with the gy.Y entry above, commitActions holds its own variants of gy.Y, gy.Z
		// and gy.aa, which buildSecondaryMenu and buildLogMenu show through addDefaultItems.
		this.registerIn(this.commitActions, gy.Z, aIE.a(parent, app));
		this.registerIn(this.commitActions, gy.aa, aIE.b(parent, app));
		this.register(gy.dD, aIR.b(app.a(), parent));
		this.register(gy.dE, aIR.a(app.a(), parent));
		this.register(gy.co, new aLi(parent));
		// The gc pair: aKE goes to mainActions and aKD to commitActions. When the flag is off,
		// gy.aE is absent from both sets.
		if (this.capabilities.isGcEnabled()) {
			this.register(gy.aE, new aKE(parent));
			this.registerIn(this.commitActions, gy.aE, new aKD(parent));
		}
		this.register(gy.aQ, new aLs(parent));
		this.register(gy.aX, new aLC(parent));
		this.register(gy.aI, new aLo(parent));
		// The true variant in historyActions is the one that register(asg, ...) hands to aHX
		// handlers. When blame is disabled that lookup comes back empty and the null check there
		// skips the hand-off.
		if (this.capabilities.isBlameEnabled()) {
			this.register(gy.aG, new aKF(false, app.a_52(), parent));
			this.registerIn(this.historyActions, gy.aG, new aKF(true, app.a_52(), parent));
		}
		this.register(gy.aA, new aKp(parent));
		this.register(gy.aB, new aKq(parent));
		if (this.capabilities.isIndexEditorEnabled()) {
			this.register(gy.aD, new aKu(parent));
		}
		if (this.capabilities.isStashEnabled()) {
			this.register(gy.aU, new aLt(parent));
			this.register(gy.aR, new aLu(parent));
			this.register(gy.aS, new aLx(parent));
		}
		// Like the other registerConditional calls, nothing is registered under the id when the
		// flag is false, and the call returns null.
		this.registerConditional(gy.aW, new aLA(parent), modifyHistory);
		this.registerConditional(gy.ax, new aLy(parent), this.capabilities.isFileStatesEnabled());
		this.registerConditional(gy.aP, new aLz(parent), this.capabilities.isFileStatesEnabled());
		this.register(gy.dP, new aMx(context.a_22(), parent));
		this.register(gy.e, new aJG(this.repoAccess.getLabelLookup(), parent));
		this.register(gy.f, new aKi(false, parent));
		this.register(gy.g, new aJK(parent));
		this.registerConditional(gy.h, new aJO(parent), this.capabilities.isAddTagEnabled());
		if (this.capabilities.isBisectEnabled()) {
			this.register(gy.a, aJP.a(parent));
			this.register(gy.b, aJP.b(parent));
			this.register(gy.c, aJP.c(parent));
			this.register(gy.d, new aJT(parent, callback));
		}
		this.registerIn(this.branchActions, gy.i, new aKa(parent));
		this.registerIn(this.workingActions, gy.i, new aKx(parent));
		// gy.j has aKc.a in mainActions and aKc.b in logActions. buildCommitMenu reads the
		// logActions one; the history context menu and the sections read the main one.
		this.register(gy.j, aKc.a(parent));
		this.registerIn(this.logActions, gy.j, aKc.b(parent));
		this.registerIn(this.branchActions, gy.k, new aLe(parent));
		this.registerIn(this.workingActions, gy.k, new aKz(parent));
		this.registerConditional(gy.l, new aII(parent), modifyHistory);
		this.registerConditional(gy.m, new aIK(parent), modifyHistory);
		if (this.capabilities.isMergeEnabled()) {
			this.register(gy.q, new aKJ(parent));
			this.registerIn(this.branchActions, gy.q, new aLf(parent));
			this.registerIn(this.workingActions, gy.q, new aKA(parent));
		}
		this.registerConditional(gy.r, new aIX(parent), modifyHistory);
		this.registerConditional(gy.s, new aJx(parent), modifyHistory);
		this.registerConditional(gy.t, new aJz(parent), modifyHistory);
		this.registerIn(this.branchActions, gy.y, new aJW(parent));
		this.registerIn(this.workingActions, gy.y, new aKv(parent));
		// Registered when either flag holds. For example, with rebase off and modifyHistory on,
		// aKi(true) is still present under gy.u.
		this.registerConditional(gy.u, new aKi(true, parent), this.capabilities.isRebaseEnabled() || modifyHistory);
		this.register(gy.D, aLq.a(parent));
		this.registerIn(this.logActions, gy.D, aLq.b(parent));
		if (this.capabilities.isRebaseEnabled()) {
			this.register(gy.v, new aLa(parent));
			this.registerIn(this.branchActions, gy.v, new aLh(parent));
			this.registerIn(this.workingActions, gy.v, new aKC(parent));
		}
		this.registerConditional(gy.w, new aLb(parent), modifyHistory);
		this.registerConditional(gy.F, new aJy(parent), modifyHistory);
		// These three are kept as typed locals and cast to Trigger on registration.
		// buildCommitSection(true) later reads them back through gy.ak, gy.p and gy.aj.
		final aMg rebaseHereAction = new aMg(parent);
		final aMa mergeFromAction = new aMa(parent, app);
		final aLI resetHardAction = new aLI(parent, app, graphModel);
		this.register(gy.p, (Trigger)mergeFromAction);
		this.register(gy.ak, (Trigger)rebaseHereAction);
		this.register(gy.aj, (Trigger)resetHardAction);
		this.register(gy.aJ, aLp.a(parent));
		this.registerConditional(gy.aK, aLp.b(parent), this.capabilities.isResetAdvancedEnabled());
		if (this.capabilities.isLfsEnabled()) {
			this.register(gy.ar, new aIV(parent));
			this.register(gy.as, new aIW(parent));
			this.register(gy.at, new aKH(parent));
			this.register(gy.au, new aKG(false, parent));
			this.register(gy.av, new aKG(true, parent));
		}
		this.register(gy.bv, new aJV(app.a_60(), parent));
		this.register(gy.bw, new aKo(app, parent));
		this.register(gy.by, new aKI(app.a_30(), parent));
		this.register(gy.bA, new aKf(parent, app.a_52(), app.a_85().a_2().a_6().a_5(), app.a_30(), app.a().a()));
		if (this.capabilities.isCompareWithWtEnabled()) {
			this.register(gy.bB, new aKg(parent, app.a_52(), app.a().a()));
		}
		this.register(gy.bC, new aHL(parent));
		this.register(gy.bx, new aKh(app.a_52(), parent));
		this.register(gy.aL, aHK.a(parent));
		this.register(gy.aM, aHK.b(parent));
		this.register(gy.aN, aHK.c(parent));
		this.register(gy.bD, new aLj(parent));
		// The two compare actions are registered under their own ids and also passed into aKM
		// under gy.bK. wrapSection puts gy.bK first in every wrapped section, so aKM works with
		// the same two instances.
		final aKs compareWithSelectedActionA = new aKs(parent);
		final aKt compareWithSelectedActionB = new aKt(parent);
		this.register(gy.bH, (Trigger)compareWithSelectedActionA);
		this.register(gy.bI, (Trigger)compareWithSelectedActionB);
		this.register(gy.bK, new aKM(compareWithSelectedActionA, compareWithSelectedActionB, parent));
		this.register(gy.bL, new aKV(parent));
		this.registerIn(this.branchActions, gy.bL, new aLg(parent));
		this.registerIn(this.workingActions, gy.bL, new aKB(parent));
		this.registerConditional(gy.bM, new aJe(parent), this.capabilities.isPushUpToEnabled());
		this.registerIn(this.branchActions, gy.bZ, new aKR(parent, graphModel));
		this.registerIn(this.workingActions, gy.bZ, new aKR(parent, graphModel));
		this.registerIn(this.branchActions, gy.dQ, new aKL(parent, false));
		this.registerIn(this.workingActions, gy.dQ, new aKL(parent, true));
		// gy.cb and gy.ca are added only to branchActions and only when ProviderModel.a_2 is
		// false; workingActions never receives them.
		if (!ProviderModel.a_2) {
			this.registerIn(this.branchActions, gy.cb, new aMs(parent));
			this.registerIn(this.branchActions, gy.ca, new aMr(parent));
		}
		this.registerIn(this.branchActions, gy.bX, new aMm(parent, graphModel, false));
		this.registerIn(this.workingActions, gy.bX, new aMm(parent, graphModel, true));
		// These are the gy.bY entries that the pull request context menu and addBranchItems look
		// up.
		if (EXTRA_ACTIONS_ENABLED) {
			this.registerIn(this.branchActions, gy.bY, new aMp(parent, graphModel, false));
			this.registerIn(this.workingActions, gy.bY, new aMp(parent, graphModel, true));
		}
		this.registerIn(this.branchActions, gy.dR, new aKe(parent));
		final nO resourcesAlerts = app.a_58();
		final nJ resourcesAlertsUpdate = app.a_74();
		// One aJd class serves two ids, distinguished by oi.wt and oi.log. Both instances share
		// the same alerts and update objects.
		this.register(gy.cN, new aJd(oi.wt, parent, resourcesAlerts, resourcesAlertsUpdate));
		this.register(gy.cy, new aJd(oi.log, parent, resourcesAlerts, resourcesAlertsUpdate));
		this.register(gy.cA, (Trigger)app.a_73().d());
		// guiOptions yields two triggers by index, 0 for gy.dt and 1 for akq.a. Both exist only
		// when the help/find capability is on.
		if (this.capabilities.isHelpFindEnabled()) {
			final aJf guiOptions = new aJf(app, context, this.mainActions, parent, callback);
			this.register(gy.dt, (Trigger)guiOptions.a(0));
			this.register(akq.a, (Trigger)guiOptions.a(1));
		}
		// These write into mainActions directly, without register, but against the same
		// actionContext, so their actions take part in lookups and unregisterAll like the rest.
		ActionRegistrar.registerExtraActions(this.mainActions, this.actionContext, app, callback);
		ActionRegistrar.registerBaseActions(this.mainActions, this.actionContext, app, callback);
		if (JA.e() && JA.b) {
			this.register(gy.cT, new aKj(parent));
			this.register(gy.cY, new aKn(parent, app.a_4()));
		}
		// the actions the views of the repository controls run directly (ActionId)
		this.registerIn(this.branchActions, ActionId.SHOW_REFS, new RepoWindowActions.ShowRefs(parent));
		// Both ref actions live only in branchActions. getAction finds them there before it falls
		// back to mainActions.
		this.registerIn(this.branchActions, ActionId.SELECTED_REF, new RepoWindowActions.CheckOutSelected(parent));
		this.register(ActionId.FILES, new RepoWindowActions.OpenFile(parent));
		this.register(ActionId.STASH, new RepoWindowActions.Stash(parent));
		// the items of the menu bar and toolbar (GraphMenuBuilder) that show a view, refresh, run the feature workflow,
		// cherry-pick, fetch and pull
		this.register(ActionIds.SHOW_LOCAL_FILES, new aJs(parent, aMH.wtFiles));
		// A separate aJs(graph) instance from the one under gy.cG. Likewise REFRESH gets its own
		// aLi, distinct from the gy.co one.
		this.register(ActionIds.SHOW_HISTORY, new aJs(parent, aMH.graph));
		this.register(ActionIds.LOG, new RepoWindowActions.FileHistory(parent));
		this.register(ActionIds.REFRESH, new aLi(parent));
		this.register(ActionIds.START_FEATURE, new StartFeatureAction(parent));
		// FeatureConfig is built from the application config once, here. Finish Feature below
		// instead reads the repository's settings each time it is refreshed or run.
		this.register(ActionIds.INTEGRATE_MAIN, new IntegrateFeatureAction(parent, new FeatureConfig(com.miratra.norterex.AppContext.getInstance().getConfig())));
		// Finish Feature with the feature settings of the repository it finishes in, as they are when it runs
		this.register(ActionIds.FINISH_FEATURE, new Trigger() {
			// Builds a new FinishFeatureOperation on every call from the parent's current
			// repository state and returns it only if it is enabled after update(). The result is
			// null when there is no state, no repo, or the operation is disabled; refreshState and
			// perform each call this separately.
			@Nullable
			private Trigger finish() {
				final RepositoryState state = parent.getRepositoryState();
				final Trigger finish = state != null && state.getRepo() != null ? new FinishFeatureOperation(parent,
					new ActionScope(state.getRepo()).getSettings(), com.miratra.norterex.AppContext.getInstance().getHostingProviders()) : null;
				if (finish != null) {
					// isEnabled is read only after update() has run on the fresh operation.
					finish.update();
				}
				return finish != null && finish.isEnabled() ? finish : null;
			}

			@Override
			protected void refreshState() {
				// Enabled exactly when a usable operation can be built at refresh time.
				this.setEnabled(this.finish() != null);
			}

			@Override
			protected void perform() {
				// perform rebuilds the operation instead of reusing the one from refreshState. If
				// the state has changed since the refresh, finish() returns null and nothing runs.
				Optional.ofNullable(this.finish()).ifPresent(Trigger::execute);
			}
		});
		// A fresh aKc.a instance, separate from the one under gy.j. FETCH likewise uses aJv with
		// true, unlike the gy.dS entry.
		this.register(ActionIds.CHERRY_PICK, aKc.a(parent));
		this.register(ActionIds.FETCH, new aJv(parent, true));
		this.register(ActionIds.PULL, new aJt(parent));
		this.register(ActionIds.CHECK_CONNECTION, new RepoAction(parent, "Check Connection") {
			@Override
			List<String> arguments(final aJm s) {
				// Returns an empty list when the selection has branch info and null when it has
				// none.
				return s.a_2().getBranchInfo() != null ? List.of() : null;
			}

			@Override
			protected void perform() {
				final aJm s = this.selection();
				// The branch info check is repeated at run time because the selection may have
				// changed since arguments was last evaluated.
				if (s != null && s.a_2().getBranchInfo() != null) {
					// The ping runs through the default CommandRunner, with RepoAction::shell as
					// its second argument, against the selection's repo directory.
					CommandRunner.getDefault().run(new RemotePingTask(s.a_2().getBranchInfo(), app.a_82(), s.getRepoDir()), RepoAction::shell);
				}
			}
		});
		// Created last. Only buildMainMenu and buildBranchMenu use it, to append
		// selection-dependent entries to their button lists.
		this.sectionBuilder = new aIY(app.a_4(), callback);
	}

	/**
	 * Looks up branchActions first, then mainActions through b(id) for ids registered only in
	 * the main set.
	 */
	public Trigger getAction(final Qq id) {
		// For an id held by both sets, such as gy.Y, this returns the branchActions entry (aLd)
		// rather than mainActions' aIN.c.
		final Trigger action = this.branchActions.a(id);
		return action != null ? action : this.mainActions.b(id);
	}

	public Rd getMainActions() {
		return this.mainActions;
	}

	public Rd getMenuActions() {
		return this.menuActions;
	}

	public void unregisterAll() {
		// The HashSet means a trigger held by both sets is passed to commandRunner only once; the
		// order of the calls is not defined.
		final Set<Trigger> triggers = new HashSet<>(this.mainActions.a_2());
		triggers.addAll(this.menuActions.a_2());
		for (final Trigger trigger : triggers) {
			this.commandRunner.a(trigger);
		}
	}

	/**
	 * Before filling, an aHX handler receives the historyActions variant of gy.aG when one exists.
	 * The handler then fills a fresh Rd, and each action in it is passed to commandRunner and then
	 * to the consumer. That Rd is kept in no field, so its actions are not reachable through
	 * getAction, the builders or unregisterAll.
	 */
	public void register(final asg handler, final Callback actiontype, final Consumer<Trigger> register) {
		if (handler instanceof aHX) {
			final Trigger historyAction = this.historyActions.a(gy.aG);
			if (historyAction != null) {
				((aHX)handler).b(historyAction);
			}
		}
		final Rd actions = new Rd();
		handler.a(actions, this.actionContext, actiontype);
		// Runs second, so buildRoot receives the Rd after the first handler.a call has already
		// filled it.
		handler.a(actions, this.repoAccess.buildRoot(actions));
		actions.a_2().forEach(action -> {
			this.commandRunner.a(action);
			register.accept(action);
		});
	}

	public boolean isSpecialAction(final Trigger action) {
		final Qq actionId = action.a_7();
		// The ids are compared by reference; an action whose a_7() is null returns false.
		return actionId == atv.j || actionId == atv.k;
	}

	public Xx createHandler() {
		// Each call of the returned handler builds new rename and copy-path actions for the
		// clicked entry; item is cast to aHn, and both actions receive this builder. The menu is
		// primary, secondary, then a separator and Rename (only when the entry has a RepoRef),
		// then a separator and Copy Path.
		return (item, x, y, control) -> {
			final aHn entry = (aHn)item;
			final Trigger primaryAction = aIw.a(entry, this.context);
			final Trigger secondaryAction = aIw.b(entry, this.context);
			final RepoRef primaryRepo = entry.a_4();
			final aFI renameAction = (primaryRepo != null) ? new aFI(this, RH.b("Rename"), primaryRepo) : null;
			final aFJ copyPathAction = new aFJ(this, "Copy Path", entry);
			NF.a(menu -> {
                menu.c(primaryAction);
                menu.c(secondaryAction);
                if (renameAction != null) {
                    menu.a_2();
                    menu.c(renameAction);
                }
                menu.a_2();
                menu.c(copyPathAction);
            }, x, y, control);
		};
	}

	public Trigger createDefaultAction() {
		return new aFK(this);
	}

	public Trigger createAltAction() {
		return new aFL(this);
	}

	public NO buildMainMenu() {
		// The lambda runs on every fill, so the selection, the stage flag and the section entries
		// are read at that moment. With isDoubleClickStage on, the buttons are aQ, aG, null, bA,
		// dP, then the section entries. With it off, they are bA, dP, the section entries, null,
		// aQ, aG. gy.bx is prepended only when the item's status is ModificationStatus.a.
		return (ne -> {
            final byj item = this.getSelectedItem();
            final List<Trigger> buttonActions = new ArrayList<>();
            // The null check comes first, so a_20 is only called on an existing item.
            if (item != null && item.a_20() == ModificationStatus.a) {
                buttonActions.add(this.mainActions.a(gy.bx));
            }
            if (this.capabilities.isDoubleClickStage()) {
                buttonActions.add(this.mainActions.a(gy.aQ));
                buttonActions.add(this.mainActions.a(gy.aG));
                buttonActions.add(null);
                buttonActions.add(this.mainActions.a(gy.bA));
                buttonActions.add(this.mainActions.a(gy.dP));
                // sectionBuilder appends to the same list, possibly with a null item when nothing
                // is selected.
                this.sectionBuilder.a(item, buttonActions);
            }
            else {
                buttonActions.add(this.mainActions.a(gy.bA));
                buttonActions.add(this.mainActions.a(gy.dP));
                this.sectionBuilder.a(item, buttonActions);
                buttonActions.add(null);
                buttonActions.add(this.mainActions.a(gy.aQ));
                buttonActions.add(this.mainActions.a(gy.aG));
            }
            // The second argument is false when nothing is selected.
            ne.a(buttonActions, item != null);
            ne.a_2();
            ne.d(this.mainActions.a(gy.aB));
            ne.d(this.mainActions.a(gy.aA));
            ne.a_2();
            ne.d(this.mainActions.a(gy.aE));
            ne.d(this.mainActions.a(gy.ax));
            ne.d(this.mainActions.a(gy.aP));
            ne.a_2();
            ne.d(this.mainActions.a(gy.at));
            ne.d(this.mainActions.a(gy.au));
            ne.d(this.mainActions.a(gy.av));
            ne.a_2();
            ne.d(this.mainActions.a(gy.by));
            ne.d(this.mainActions.a(gy.bv));
            ne.d(this.mainActions.a(gy.bw));
            ne.a_2();
            // The default items come from mainActions here, so gy.Y shows aIN.c. The external
            // tools follow, after their own separator.
            this.addDefaultItems(ne, this.mainActions);
            this.addExternalTools(this.parent.a_10(), ne);
        });
	}

	public NO buildBranchMenu() {
		// Mirrors buildMainMenu with gy.aX in place of gy.aQ, without gy.dP or the gy.bx prefix,
		// and without external tools.
		return (ne -> {
            final byj item = this.getSelectedItem();
            final List<Trigger> buttonActions = new ArrayList<>();
            if (this.capabilities.isDoubleClickStage()) {
                buttonActions.add(this.mainActions.a(gy.aX));
                buttonActions.add(this.mainActions.a(gy.aG));
                buttonActions.add(null);
                buttonActions.add(this.mainActions.a(gy.bA));
                this.sectionBuilder.a(item, buttonActions);
            }
            else {
                buttonActions.add(this.mainActions.a(gy.bA));
                this.sectionBuilder.a(item, buttonActions);
                buttonActions.add(null);
                buttonActions.add(this.mainActions.a(gy.aX));
                buttonActions.add(this.mainActions.a(gy.aG));
            }
            ne.a(buttonActions, item != null);
            ne.a_2();
            ne.d(this.mainActions.a(gy.by));
            ne.d(this.mainActions.a(gy.bv));
            ne.d(this.mainActions.a(gy.bw));
            ne.a_2();
            this.addDefaultItems(ne, this.mainActions);
        });
	}

	public NO buildSecondaryMenu() {
		// Reads commitActions for gy.aE and the default items, so it shows aKD and the aIE
		// variants, followed by the repository tools.
		return (ne -> {
            ne.d(this.commitActions.a(gy.aE));
            ne.a_2();
            this.addDefaultItems(ne, this.commitActions);
            this.addRepoTools(this.parent.a_10(), ne);
        });
	}

	public NO buildLogMenu() {
		return (ne -> {
            // gy.dP is fetched with b rather than a, while the default items again come from
            // commitActions.
            ne.b(this.mainActions.b(gy.dP));
            ne.a_2();
            this.addDefaultItems(ne, this.commitActions);
            this.addRepoTools(this.parent.a_10(), ne);
        });
	}

	public NR createContextMenuHandler() {
		// Chooses one of three layouts in order. A pull request in the view state gets the working
		// branch actions, a repo in the view state gets addBranchItems over workingActions, and
		// otherwise the history menu is built through Le. The first two return early, so only the
		// history menu gets the tools submenu.
		return ((menu, pt) -> {
            final aID context = this.parent.a_10();
            final aJm selection = context.a;
            final ViewState viewState = (selection != null) ? selection.a_3() : null;
            final PullRequest pullRequest = (PullRequest)JN.a(viewState, (Function<ViewState, PullRequest>)ViewState::getListener);
            if (pullRequest != null) {
                // This menu is a fixed sequence of gy.bX, gy.bY, a separator and gy.dQ, all from
                // workingActions.
                final ActionSource pullRequestMenu = new ActionSource(false, menu);
                pullRequestMenu.d(this.workingActions.a(gy.bX));
                pullRequestMenu.d(this.workingActions.a(gy.bY));
                pullRequestMenu.a_2();
                pullRequestMenu.d(this.workingActions.a(gy.dQ));
                pullRequestMenu.a_4();
                return;
            }
            else {
                final aQr repo = (aQr)JN.a(viewState, (Function<ViewState, aQr>)ViewState::getRepo);
                if (repo != null) {
                    final ActionSource repoMenu = new ActionSource(false, menu);
                    this.addBranchItems(repoMenu, this.workingActions, context);
                    repoMenu.a_4();
                    return;
                }
                else {
                    final ViewMode mode = (selection != null) ? selection.a() : null;
                    // A bisect in progress takes precedence over the stashes mode below, and the
                    // bisect check needs a selection.
                    final boolean bisectInProgress = selection != null && aSX.a_2(selection.a_2()) != null;
                    // Le is given the menu and mainActions; the entries after the mode branch go
                    // through the same Le.
                    final Le mgr = new Le(menu, this.mainActions);
                    if (bisectInProgress) {
                        this.addIfApplicable(this.mainActions.a(gy.d), mgr, mode);
                    }
                    else if (mode == ViewMode.stashes) {
                        this.addIfApplicable(this.mainActions.a(gy.aR), mgr, mode);
                        this.addIfApplicable(this.mainActions.a(gy.j), mgr, mode);
                        mgr.a();
                        this.addIfApplicable(this.mainActions.a(gy.aS), mgr, mode);
                        mgr.a();
                        this.addIfApplicable(this.mainActions.a(gy.g), mgr, mode);
                        this.addIfApplicable(this.mainActions.a(gy.h), mgr, mode);
                    }
                    else {
                        this.addIfApplicable(this.mainActions.a(gy.q), mgr, mode);
                        this.addIfApplicable(this.mainActions.a(gy.j), mgr, mode);
                        this.addIfApplicable(this.mainActions.a(gy.D), mgr, mode);
                        this.addIfApplicable(this.mainActions.a(gy.v), mgr, mode);
                        mgr.a();
                        this.addIfApplicable(this.mainActions.a(gy.r), mgr, mode);
                        this.addIfApplicable(this.mainActions.a(gy.s), mgr, mode);
                        this.addIfApplicable(this.mainActions.a(gy.t), mgr, mode);
                        this.addIfApplicable(this.mainActions.a(gy.m), mgr, mode);
                        this.addIfApplicable(this.mainActions.a(gy.l), mgr, mode);
                        this.addIfApplicable(this.mainActions.a(gy.w), mgr, mode);
                        mgr.a();
                        this.addIfApplicable(this.mainActions.a(gy.g), mgr, mode);
                        this.addIfApplicable(this.mainActions.a(gy.h), mgr, mode);
                        mgr.a();
                        this.addIfApplicable(this.mainActions.a(gy.aJ), mgr, mode);
                        this.addIfApplicable(this.mainActions.a(gy.aK), mgr, mode);
                    }
                    // The common tail appears under every mode: gy.bM, the workingActions variant
                    // of gy.dQ, then gy.ag, gy.W and gy.X, and finally the tools submenu.
                    mgr.a();
                    this.addIfApplicable(this.mainActions.a(gy.bM), mgr, mode);
                    mgr.a();
                    this.addIfApplicable(this.workingActions.a(gy.dQ), mgr, mode);
                    mgr.a();
                    this.addIfApplicable(this.mainActions.a(gy.ag), mgr, mode);
                    this.addIfApplicable(this.mainActions.a(gy.W), mgr, mode);
                    this.addIfApplicable(this.mainActions.a(gy.X), mgr, mode);
                    this.addToolsSubmenu(context, mgr);
                }
            }
        });
	}

	public NO buildCommitMenu() {
		// The mode is read from parent.a_7() at fill time. gy.bA is added unconditionally through
		// b, while every other entry goes through addMenuItem and is dropped when null or not
		// applicable to the mode.
		return (ne -> {
            final aJm selection = this.parent.a_7();
            final ViewMode mode = (selection != null) ? selection.a() : null;
            ne.b(this.mainActions.a(gy.bA));
            this.addMenuItem(this.mainActions.a(gy.bB), ne, mode);
            this.addMenuItem(this.mainActions.a(gy.bC), ne, mode);
            this.addMenuItem(this.mainActions.a(gy.by), ne, mode);
            this.addMenuItem(this.mainActions.a(gy.bv), ne, mode);
            this.addMenuItem(this.mainActions.a(gy.bw), ne, mode);
            ne.a_2();
            // This group reads logActions, so gy.j shows aKc.b and gy.D shows aLq.b instead of the
            // main variants.
            this.addMenuItem(this.logActions.a(gy.j), ne, mode);
            this.addMenuItem(this.logActions.a(gy.D), ne, mode);
            this.addMenuItem(this.logActions.a(gy.F), ne, mode);
            ne.a_2();
            this.addMenuItem(this.mainActions.a(gy.Y), ne, mode);
            this.addMenuItem(this.mainActions.a(gy.Z), ne, mode);
            this.addMenuItem(this.mainActions.a(gy.aa), ne, mode);
        });
	}

	public NO buildWorkingMenu() {
		// branchActions and the data context are both read when the menu is filled, not when the
		// builder is created.
		return (ne -> this.addBranchItems(ne, this.branchActions, this.parent.a_10()));
	}

	public NO buildWorkingPopup() {
		return (ne -> this.addBranchItems(ne, this.branchActions, this.parent.a_10()));
	}

	public NO buildStashPopup() {
		// gy.aR comes first through b, then a separator, then gy.aS.
		return (ne -> {
            ne.b(this.mainActions.a(gy.aR));
            ne.a_2();
            ne.d(this.mainActions.a(gy.aS));
        });
	}

	public Pq buildRepoSection() {
		// Each entry is looked up through b, the same lookup getAction uses for ids held only in
		// mainActions.
		return (pr -> {
            pr.b(this.mainActions.b(gy.bf));
            pr.b(this.mainActions.b(gy.bh));
            pr.b(this.mainActions.b(gy.bq));
        });
	}

	public Pq buildSyncSection() {
		return (pr -> {
            pr.a(this.mainActions.a(gy.dS));
            pr.a(this.mainActions.a(gy.dT));
        });
	}

	public Pq buildHistorySection() {
		// Wrapped, so the section starts with gy.bK, gy.bL and a separator before these entries.
		return this.wrapSection(pr -> {
            pr.a(this.mainActions.a(gy.aQ));
            pr.a(this.mainActions.a(gy.aG));
            pr.a(this.mainActions.a(gy.aX));
            pr.a();
            pr.a(this.mainActions.a(gy.aB));
            pr.a(this.mainActions.a(gy.aA));
            pr.a();
            pr.a(this.mainActions.a(gy.aU));
        });
	}

	public Pq buildCommitSection(final boolean updateStage) {
		// updateStage true gives the three stored instances (rebase-here, merge-from and
		// reset-hard under gy.ak, gy.p and gy.aj); false gives gy.g alone. Both continue with
		// gy.j, gy.D and gy.aR.
		return this.wrapSection(pr -> {
            if (updateStage) {
                pr.a(this.mainActions.a(gy.ak));
                pr.a(this.mainActions.a(gy.p));
                pr.a(this.mainActions.a(gy.aj));
            }
            else {
                pr.a(this.mainActions.a(gy.g));
            }
            pr.a();
            pr.a(this.mainActions.a(gy.j));
            pr.a(this.mainActions.a(gy.D));
            pr.a();
            pr.a(this.mainActions.a(gy.aR));
        });
	}

	public Pq buildFileSection() {
		return this.wrapSection(pr -> {
            pr.a(this.mainActions.a(gy.q));
            pr.a(this.mainActions.a(gy.v));
            pr.a();
            pr.a(this.mainActions.a(gy.j));
            pr.a(this.mainActions.a(gy.D));
            pr.a();
            pr.a(this.mainActions.a(gy.g));
            pr.a(this.mainActions.a(gy.h));
        });
	}

	public Pq buildStashSection() {
		// Resulting order: gy.bK, gy.bL, separator, gy.aR, separator, gy.aS.
		return this.wrapSection(pr -> {
            pr.a(this.mainActions.a(gy.aR));
            pr.a();
            pr.a(this.mainActions.a(gy.aS));
        });
	}

	public Pq buildPupSection() {
		return this.wrapSection(pr -> {
            pr.a(this.mainActions.a(gy.j));
            pr.a(this.mainActions.a(gy.D));
            pr.a();
            pr.a(this.mainActions.a(gy.g));
        });
	}

	@Nullable
	private byj getSelectedItem() {
		// Returns null when parent has no selection; otherwise it casts the a() of selection.a_5()
		// to byj.
		final aJm selection = this.parent.a_7();
		if (selection == null) {
			return null;
		}
		return (byj)selection.a_5().a();
	}

	private void addExternalTools(final aID dataContext, final ActionSource ne) {
		// The separator is added first, even when no tool passes the filters.
		ne.a_2();
		final List<ot> tools = this.toolRegistry.a();
		for (final ot tool : tools) {
			if (!tool.e_2()) {
				continue;
			}
			final String toolId = tool.a_3();
			// Tools with the exact ids "openFile" and "editInNotepad" are skipped even when e_2()
			// holds.
			if ("openFile".equals(toolId)) {
				continue;
			}
			if ("editInNotepad".equals(toolId)) {
				continue;
			}
			ne.d(aJB.a(tool, dataContext, false, false, false, this.contextProvider, this.context.a_7()));
		}
	}

	private void addRepoTools(final aID dataContext, final ActionSource ne) {
		// Filters on d_2() instead of e_2() and passes true as the first flag to aJB.a, unlike
		// addExternalTools.
		ne.a_2();
		final List<ot> tools = this.toolRegistry.a();
		for (final ot tool : tools) {
			if (!tool.d_2()) {
				continue;
			}
			ne.d(aJB.a(tool, dataContext, true, false, false, this.contextProvider, this.context.a_7()));
		}
	}

	/** The repository tools of tools.yml, for the Tools menu. */
	List<Trigger> getRepoTools() {
		// Uses the same filter and flags as addRepoTools but returns a list, with no separator,
		// built against parent.a_10() at call time.
		final List<Trigger> tools = new ArrayList<>();
		for (final ot tool : this.toolRegistry.a()) {
			if (tool.d_2()) {
				tools.add(aJB.a(tool, this.parent.a_10(), true, false, false, this.contextProvider, this.context.a_7()));
			}
		}
		return tools;
	}

	private void addToolsSubmenu(final aID dataContext, final Le mgr) {
		// A separator goes in before the tools, which must pass a(true, true). The final call runs
		// on what mgr.a_3() returns after they are added.
		mgr.a();
		final List<ot> tools = this.toolRegistry.a();
		for (final ot tool : tools) {
			if (!tool.a(true, true)) {
				continue;
			}
			mgr.a(aJB.a(tool, dataContext, false, false, false, this.contextProvider, this.context.a_7()));
		}
		mgr.a_3().a_4();
	}

	private void addDefaultItems(final ActionSource ne, final Rd actions) {
		// The set decides the variant: mainActions gives aIN.c, aIN.a and aIN.b, while
		// commitActions gives aIE.c, aIE.a and aIE.b.
		ne.d(actions.a(gy.Y));
		ne.d(actions.a(gy.Z));
		ne.d(actions.a(gy.aa));
	}

	// Mode-restricted actions are skipped when no view mode is known.
	private void addIfApplicable(@Nullable final Trigger action, @NotNull final Le registrar, @Nullable final ViewMode mode) {
		// A null action is not an aIU and so is passed on to registrar.a. An aIU action is skipped
		// when mode is null or rejects the mode.
		if (action instanceof aIU && (mode == null || !((aIU)action).a(mode))) {
			return;
		}
		registrar.a(action);
	}

	private void addMenuItem(@Nullable final Trigger action, final ActionSource ne, @Nullable final ViewMode mode) {
		// Unlike addIfApplicable, null is dropped here before the mode test.
		if (action == null) {
			return;
		}
		if (action instanceof aIU && (mode == null || !((aIU)action).a(mode))) {
			return;
		}
		ne.c(action);
	}

	private void addBranchItems(final ActionSource ne, final Rd actions, @NotNull final aID dataContext) {
		// The first entry goes in through b and the rest through d, in separator-divided groups.
		// The trailing tools must pass a(true, true), and those whose a_8() is Boolean.FALSE are
		// skipped; a null a_8() does not skip a tool.
		ne.b(actions.a(gy.i));
		ne.d(actions.a(gy.q));
		ne.d(actions.a(gy.v));
		ne.a_2();
		ne.d(actions.a(gy.bL));
		ne.a_2();
		ne.d(actions.a(gy.y));
		ne.d(actions.a(gy.k));
		ne.a_2();
		ne.d(actions.a(gy.bZ));
		ne.d(actions.a(gy.cb));
		ne.d(actions.a(gy.ca));
		ne.a_2();
		ne.d(actions.a(gy.bX));
		ne.d(actions.a(gy.bY));
		ne.a_2();
		ne.d(actions.a(gy.dQ));
		ne.d(actions.a(gy.dR));
		ne.a_2();
		ne.d(actions.a(gy.Y));
		ne.a_2();
		final List<ot> tools = this.toolRegistry.a();
		for (final ot tool : tools) {
			if (!tool.a(true, true)) {
				continue;
			}
			if (Boolean.FALSE.equals(tool.a_8())) {
				continue;
			}
			ne.d(aJB.a(tool, dataContext, false, true, false, this.contextProvider, this.context.a_7()));
		}
	}

	private Pq wrapSection(final Pq section) {
		// The wrapped section's own entries always come after gy.bK, gy.bL and one separator.
		return pr -> {
			pr.a(this.mainActions.a(gy.bK));
			pr.a(this.mainActions.a(gy.bL));
			pr.a();
			section.build(pr);
		};
	}

	/**
	 * When enabled is false nothing is registered and null is returned, so lookups under that id
	 * find no mainActions entry.
	 */
	@Nullable
	private Trigger registerConditional(final Qq id, final Trigger action, final boolean enabled) {
		return enabled ? this.register(id, action) : null;
	}

	private Trigger register(final Qq id, final Trigger action) {
		return this.registerIn(this.mainActions, id, action);
	}

	private Trigger registerIn(final Rd actions, final Qq id, final Trigger action) {
		// Every registration passes the shared actionContext as the third argument.
		actions.a(id, action, this.actionContext);
		return action;
	}

	// ---- the menus and actions as the views of a repository's controls (RepoContext) take them

	/** The context menu of the history: as createContextMenuHandler fills it at the pointer. */
	ActionHandler getHistoryActions() {
		// The NR is built once per call; each fill uses the display's cursor location at that
		// moment rather than a supplied point.
		final NR handler = this.createContextMenuHandler();
		return menu -> handler.fill(menu, menu.getDisplay().getCursorLocation());
	}

	/** The main actions that views run directly (double-click, Enter), by id. */
	ActionRegistry getActionRegistry() {
		// A new registry on each call. It is a snapshot of mainActions and includes only
		// ActionBase actions with a non-null id.
		final ActionRegistry registry = new ActionRegistry();
		for (final Trigger action : this.mainActions.a_2()) {
			if (action instanceof ActionBase && action.a_7() != null) {
				registry.register(action.a_7(), (ActionBase)action);
			}
		}
		return registry;
	}

	/** The context menu of the files of a commit. */
	ActionHandler getFilesActions() {
		// The layout is buildSecondaryMenu's, so the commit variants from commitActions are the
		// ones shown.
		return asHandler(this.buildSecondaryMenu());
	}

	/** The working tree's file actions (shown while files are selected). */
	ActionHandler getPrimaryTreeActions() {
		return asHandler(this.buildMainMenu());
	}

	ActionHandler getPrimaryTreeMenu() {
		// The same branchActions layout that getCommitPanelActions produces through
		// buildWorkingPopup.
		return asHandler(this.buildWorkingMenu());
	}

	/** The working tree's actions while no file is selected. */
	ActionHandler getSecondaryTreeActions() {
		return asHandler(this.buildLogMenu());
	}

	ActionHandler getSecondaryTreeMenu() {
		// Shows buildCommitMenu's layout, including the logActions variants of gy.j and gy.D.
		return asHandler(this.buildCommitMenu());
	}

	/** The context menu of the working tree's directories. */
	ActionHandler getCommitPanelActions() {
		return asHandler(this.buildWorkingPopup());
	}

	/** The context menu of the submodules. */
	ActionHandler getConflictActions() {
		return asHandler(this.buildBranchMenu());
	}

	/** The context menu of "My History"'s branches. */
	Sorting getRefsActions() {
		final NO menu = this.buildBranchMenu();
		// The same wrapping as asHandler, returned as a Sorting.
		return swtMenu -> menu.fill(new ActionSource(swtMenu));
	}

	/** The context menu of "All Branches + Tags". */
	ActionHandler getTagsActions() {
		return asHandler(this.buildBranchMenu());
	}

	ActionHandler getStashActions() {
		// Only gy.aR and gy.aS, divided by a separator.
		return asHandler(this.buildStashPopup());
	}

	/**
	 * Whenever the panel gets the focus, each main action is handed to handler, so the views bring
	 * the states of the actions up to date for the focused view.
	 */
	void bindPanel(@NotNull final DiffPanel panel, @NotNull final Callback callback, @NotNull final Consumer<Trigger> handler) {
		// Both the control and panel.text get a listener, so focus arriving at either refreshes
		// the actions. The list is copied first, so handler works on a snapshot even if
		// mainActions changes while it runs.
		panel.getControl().addListener(org.eclipse.swt.SWT.FocusIn, event -> {
			for (final Trigger action : new ArrayList<>(this.mainActions.a_2())) {
				handler.accept(action);
			}
		});
		panel.text.addListener(org.eclipse.swt.SWT.FocusIn, event -> {
			for (final Trigger action : new ArrayList<>(this.mainActions.a_2())) {
				handler.accept(action);
			}
		});
	}

	/** Whether the action is one of the main actions (the ones the other views show too). */
	boolean accepts(@NotNull final Trigger action) {
		// Compares by identity, so a different instance registered under the same id yields false,
		// as does an action without an id.
		return action.a_7() != null && this.mainActions.a(action.a_7()) == action;
	}

	private static ActionHandler asHandler(@NotNull final NO menu) {
		// A new ActionSource wraps the SWT menu on every fill.
		return swtMenu -> menu.fill(new ActionSource(swtMenu));
	}
}
