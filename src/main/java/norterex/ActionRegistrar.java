/*
 * Builds the application's action tables: a global registry of type Rd and three more registries
 * (local, popup, tree) that are each constructed from the global one, all filled in the
 * constructor by mapping gy and MW ids to Trigger instances. Most triggers wrap an action object
 * in aRL with the shared context, and several ids are registered both globally and again locally
 * or as popups with a different trigger. The static registerBaseActions and registerExtraActions
 * fill any Rd, so the constructor applies them to its own global registry, while registerCore and
 * registerExtensions reuse them to fill a window's ActionMap through copyInto. Getters expose the
 * four registries, and collectRegistered merges what each reports through a_2.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public final class ActionRegistrar
{
  /**
   * Read only by the bR action, which receives it at construction, and by reset(), which passes
   * null to it.
   */
  private final Oo repo = new Oo();

  @NotNull final aSq repo2;
  @NotNull final bEY context;
  /**
   * Scope passed with every registration made through the private register helpers.
   */
  private final QJ scope;
  @NotNull final com.miratra.norterex.c app;
  /**
   * Most triggers are registered here; the same registry is also handed to launchProvider,
   * extensionProvider, akd, mY and the history popup registry.
   */
  private final Rd globalRegistry;
  private final Rd localRegistry;
  private final Rd popupRegistry;
  private final Rd treeRegistry;
  /**
   * Kept as a field so that getRdProvider returns the same instance that is registered under
   * gy.cs.
   */
  private final pA rdProvider;

  /**
   * Registers everything in one pass, so order matters: akd and mY receive the global registry
   * while it is still being filled, and some shared objects (changedFilesPolicy, baDamager, the
   * rebase and merge wrappers, pinToInventory) are created once and then registered under several
   * ids or handed to other triggers.
   */
  public ActionRegistrar(
      aSn repo2,
      aSp scopeProvider,
      bEB locationsProvider,
      @NotNull bEY context,
      @NotNull QJ scope,
      com.miratra.norterex.c app,
      bOF jumpRegistry,
      bil javaAppProvider,
      hM execOutputProvider,
      lI avatarProvider,
      bjj launchProvider,
      com.miratra.norterex.b acceleratorDialogProvider,
      aWr menubar,
      @NotNull aUR fotProvider,
      @NotNull bEv labelContributor,
      @NotNull Supplier ideActionsSupplier,
      @NotNull boi parentWindowProvider,
      @NotNull aPq extensionProvider,
      @NotNull nQ mScale,
      @NotNull bRz reviewHrefProvider,
      @NotNull oR pinGetter,
      bEd selection,
      bsc textFilter)
  {
    this.repo2 = repo2;
    this.context = context;
    this.scope = scope;
    this.app = app;
    // All four registries are created before any registration, because the child registries take
    // the global one as a constructor argument.
    globalRegistry = new Rd();
    localRegistry = new Rd(globalRegistry);
    popupRegistry = new Rd(globalRegistry);
    treeRegistry = new Rd(globalRegistry);

    bGb settingsRoot = app.a_85();
    bGh windowSettings = settingsRoot.a_12();
    bsb textFilter2 = (bsb)Preconditions.a(repo2.a_6());
    bFf viewConfig = app.a_86().a_4();
    LabelLookup pathLabels = viewConfig.a_5();

    aRL pinToInventory = new aRL(new bkY(repo2, scopeProvider), context);
    bEW changedFilesHolder = new bEW(jumpRegistry, avatarProvider);

    // These lambdas run app.a_68 or app.a_69 on each call for whatever argument they get, instead
    // of resolving a value now.
    bAc<oG> textExpectation = repo -> app.a_68(repo).a();
    bAc<oF> filterExpectation = repo -> app.a_69(repo).a();
    nH jumpProvider = locationsProvider.a_20();
    Callback sc = locationsProvider.a_7();

    VC messager = app.a_23();

    // du and dv are skipped when Platform.e() is true; registerExtraActions applies the same test
    // to its own group.
    if (!Platform.e()) {
      registerGlobal(gy.du, new VF(messager));
      registerGlobal(gy.dv, new nF(app.a_79(), sc));
    }

    registerGlobal(gy.Y, bDW.c(context));
    registerGlobal(gy.Z, bDW.a(context));
    registerGlobal(gy.aa, bDW.b(context));

    registerGlobal(gy.bg, new gF(context, jumpProvider, sc));
    registerGlobal(gy.bq, new he(avatarProvider.a_10(), context, jumpProvider, app.a_4(), app.a_44().a_5().a(), sc));
    registerGlobal(gy.br, new aOm(avatarProvider.a_10(), jumpProvider.a()));

    registerGlobal(gy.bi, new gI(context, jumpProvider));
    // The cast requires locationsProvider to be an MW at runtime; any other bEB throws
    // ClassCastException here and construction fails.
    registerGlobal(MW.a_3, ((MW)locationsProvider).b());
    // Only these five ids go into the tree registry.
    registerTree(gy.bj, new gS(context, jumpProvider));
    registerTree(gy.bk, new gP(context, jumpProvider));
    registerTree(gy.bl, new aOr(context, jumpProvider, locationsProvider, oi.wt, () -> false));
    registerTree(gy.bp, new gQ(context, jumpProvider.a_3()));
    registerTree(gy.bo, new gR(context, jumpProvider.a_3()));

    // ideActionsSupplier.get() is not called here; the lambda defers it until pA asks, then casts
    // the result to Jl and reads its field a as RD.
    rdProvider = new pA(() -> (RD)((Jl)ideActionsSupplier.get()).a);
    registerGlobal(gy.cs, rdProvider);

    registerGlobal(gy.cm, aOv.c(mScale, context, avatarProvider));
    registerGlobal(gy.cn, aOv.d(mScale, context, avatarProvider));
    registerGlobal(gy.cp, aOv.a(mScale, context, avatarProvider));
    registerGlobal(gy.ct, aOv.g(mScale, context, avatarProvider));
    registerGlobal(gy.cv, aOv.f(mScale, context, avatarProvider));


    registerGlobal(gy.cA, app.a_73().b());
    registerGlobal(gy.cy, aZG.a(app.a_30(), context, repo2, scopeProvider));
    // aOd.a can return null, and in that case gy.cB is left unregistered.
    Trigger highlightBreakpoint = aOd.a(app.a_58(), context, repo2, scopeProvider, app.a_37());
    if (highlightBreakpoint != null) {
      registerGlobal(gy.cB, highlightBreakpoint);
    }

    // The same static helpers that registerCore and registerExtensions use, applied here to this
    // instance's global registry and scope.
    registerExtraActions(globalRegistry, scope, app, sc);
    registerBaseActions(globalRegistry, scope, app, sc);

    // cT requires both JA.e() and JA.b, the same pair of flags that gates the larger group inside
    // registerBaseActions.
    if (JA.e() && JA.b) {
      globalRegistry.a(gy.cT, new aNT(repo2.a_3()), scope);
    }

    aVH diffPresentation = app.a_56();
    aVN changedFilesPolicy = new aVN(menubar, repo2, scopeProvider, diffPresentation);

    // registerAction wraps the action in aRL with the context and registers the wrapper globally.
    registerAction(gy.e, new aRo(pathLabels, repo2, scopeProvider), context);
    // The same aRF type is registered again under gy.u with true; both share changedFilesPolicy,
    // which is itself registered under gy.az.
    registerAction(gy.f, new aRF(false, changedFilesPolicy, repo2, scopeProvider), context);
    registerGlobal(gy.g, new aTm(context, repo2, scopeProvider));
    registerGlobal(gy.h, new aTX(context, repo2, scopeProvider));
    registerGlobal(gy.i, new aUf(context, textExpectation, textFilter2, textFilter, repo2, scopeProvider));
    registerGlobal(gy.j, new aZN(context, filterExpectation, textFilter2, textFilter, repo2, scopeProvider));
    registerAction(gy.k, new aTA(extensionProvider, repo2, scopeProvider), context);

    // One baq instance is shared by the global q and n triggers, the local q and n triggers, and
    // the q popup.
    baq baDamager = new baq(repo2, scopeProvider);
    registerGlobal(gy.q, new bad(baDamager, context, filterExpectation, textFilter2, textFilter, repo2, scopeProvider));
    registerGlobal(gy.n, new aZS(baDamager, context, repo2, scopeProvider));

    // Created here but registered only later, under gy.bs.
    bGS actionPairing = new bGS(locationsProvider, repo2, scopeProvider, app.a_85().a_15());

    registerAction(gy.u, new aRF(true, changedFilesPolicy, repo2, scopeProvider), context);
    registerAction(gy.x, bbH.a(repo2, scopeProvider), context);
    registerAction(gy.v, new bbD(textExpectation, textFilter2, textFilter, windowSettings, repo2, scopeProvider), context);
    registerGlobal(gy.w, new baL(context, repo2, scopeProvider, parentWindowProvider));

    registerGlobal(gy.r, new boO(context, repo2, scopeProvider, parentWindowProvider));
    registerGlobal(gy.s, new boV(context, repo2, scopeProvider, parentWindowProvider));
    registerGlobal(gy.t, new boW(context, repo2, scopeProvider, parentWindowProvider));

    registerGlobal(gy.l, new boe(context, repo2, scopeProvider, parentWindowProvider));
    registerGlobal(gy.m, new bof(context, repo2, scopeProvider, parentWindowProvider));


    registerGlobal(gy.y, new aRL(new aTL(repo2, scopeProvider), context));
    registerGlobal(gy.z, new aRL(new aTO(repo2, scopeProvider), context));
    registerGlobal(gy.D, new baz(context, textExpectation, textFilter2, textFilter, repo2, scopeProvider));
    registerGlobal(gy.E, new aRL(new aTQ(repo2, scopeProvider), context));
    registerGlobal(gy.G, new aRL(new bhg(repo2, scopeProvider, app.a_92()), context));
    registerGlobal(gy.H, new aRL(new bhl(repo2, scopeProvider), context));
    registerGlobal(gy.I, new aRL(new bho(repo2, scopeProvider), context));
    registerGlobal(gy.K, new aRL(new bhv(repo2, scopeProvider), context));
    registerGlobal(gy.J, new aRL(new bhr(repo2, scopeProvider), context));

    registerGlobal(gy.U, execOutputProvider.a());
    registerGlobal(gy.W, bob.a(context, repo2, scopeProvider));
    registerGlobal(gy.X, bob.b(context, repo2, scopeProvider));
    // The last argument looks up "settings.toolbar" through settingsRoot.a_4() each time the
    // supplier is called, not once at construction.
    registerGlobal(gy.V, new akd(ideActionsSupplier, getGlobalRegistry(), viewConfig.a_3(), "project", windowSettings.a_5().a(), sc,
        () -> settingsRoot.a_4().a("settings.toolbar", "settings.toolbar")));
    registerGlobal(gy.ac, avatarProvider.a_2());
    registerGlobal(gy.ad, new aOs(context, avatarProvider));
    registerGlobal(gy.ae, new aOt(context, avatarProvider));
    registerGlobal(gy.af, new aOu(context, avatarProvider));

    // Each of these nine wrappers is registered under its own id and also passed, in this order,
    // to aXX under gy.ai. The local registry gets separate counterparts for skip, continue, abort,
    // merge-all, mark and conclusion, built with false instead of true.
    aYc rebasePencil = new aYc(repo2, scopeProvider);
    aYs mergePencil = new aYs(repo2, scopeProvider);
    aRL rebaseStart = new aRL(new aXR(repo2, scopeProvider), context);
    aRL rebaseAll = new aRL(new aXY(repo2, scopeProvider, rebasePencil), context);
    aRL rebaseSkip = new aRL(new aYh(repo2, scopeProvider, true), context);
    aRL rebaseContinue = new aRL(new aYn(repo2, scopeProvider, true), context);
    aRL rebaseAbort = new aRL(new aYq(repo2, scopeProvider, true), context);
    aRL mergeAdopt = new aRL(new aYa(mergePencil, repo2, scopeProvider), context);
    aRL mergeAll = new aRL(new aYz(repo2, scopeProvider, true), context);
    aRL mergeMark = new aRL(new aYC(repo2, scopeProvider, true), context);
    aRL mergeConclusion = new aRL(new aYO(repo2, scopeProvider, true), context);
    registerGlobal(gy.ah, rebaseStart);
    registerGlobal(gy.aj, rebaseAll);
    registerGlobal(gy.ak, rebaseSkip);
    registerGlobal(gy.al, rebaseContinue);
    registerGlobal(gy.am, rebaseAbort);
    registerGlobal(gy.an, mergeAdopt);
    registerGlobal(gy.ao, mergeAll);
    registerGlobal(gy.ap, mergeMark);
    registerGlobal(gy.aq, mergeConclusion);
    registerGlobal(gy.ai, new aXX(context, rebaseStart, rebaseAll, rebaseSkip, rebaseContinue, rebaseAbort, mergeAdopt, mergeAll, mergeMark, mergeConclusion));

    registerAction(gy.bD, new bdI(repo2, scopeProvider), context);
    registerAction(gy.bE, new bdJ(repo2, scopeProvider), context);
    registerAction(gy.bG, new bdZ(repo2, scopeProvider, settingsRoot.a_15()), context);
    registerAction(gy.bF, new bdK(repo2, scopeProvider), context);
    registerAction(gy.bP, new bec(repo2, scopeProvider), context);

    amH commitSettings = app.a_33();
    // Both bcf triggers take the same arguments except the final flag (true for EEThreePlus, false
    // for EEOneTwo); bcG under gy.bK receives both plus shared.
    aRL EEThreePlus = new aRL(new bcf(repo2, scopeProvider, fotProvider, settingsRoot.a_16(), acceleratorDialogProvider.a(), commitSettings, true), context);
    aRL EEOneTwo = new aRL(new bcf(repo2, scopeProvider, fotProvider, settingsRoot.a_16(), acceleratorDialogProvider.a(), commitSettings, false), context);
    aRL shared = new aRL(new bdT(repo2, scopeProvider), context);
    registerGlobal(gy.bH, EEThreePlus);
    registerGlobal(gy.bI, EEOneTwo);
    registerGlobal(gy.bJ, shared);
    registerAction(gy.bK, new bcG(EEThreePlus, EEOneTwo, shared, repo2, scopeProvider, fotProvider, settingsRoot.a_16(), acceleratorDialogProvider.a(), commitSettings), context);

    // Registered under gy.bN and also passed to bcZ, so both ids reach the same trigger instance.
    aRL repositoryActions = new aRL(new bdy(acceleratorDialogProvider, repo2, scopeProvider), context);
    registerAction(gy.bL, new bcZ(repositoryActions, pinToInventory, acceleratorDialogProvider, repo2, scopeProvider), context);
    registerGlobal(gy.bN, repositoryActions);

    // When bFf.a is set, pinToInventory gets the global id bO; otherwise it is added to the popup
    // registry through the one-argument overload without an id. It is added to the local registry
    // further down in either case.
    if (bFf.a) {
      registerGlobal(gy.bO, pinToInventory);
    } else {
      popupRegistry.a(pinToInventory);
    }

    registerGlobal(gy.bM, new boP(javaAppProvider, context, repo2, scopeProvider));

    registerAction(gy.bQ, new bej(repo2, scopeProvider), context);
    registerAction(gy.bR, new ber(acceleratorDialogProvider, repo2, scopeProvider, settingsRoot.a_16(), app.a_21(), repo, commitSettings), context);

    registerAction(gy.ar, new aZs(repo2, scopeProvider), context);
    registerAction(gy.as, new aZx(repo2, scopeProvider), context);
    registerAction(gy.at, new aZB(repo2, scopeProvider), context);
    registerAction(gy.au, new aZv(repo2, scopeProvider, false), context);
    registerAction(gy.av, new aZv(repo2, scopeProvider, true), context);
    registerAction(gy.ax, new aSU(repo2, scopeProvider), context);
    registerAction(gy.ay, new aUC(repo2, scopeProvider), context);
    registerAction(gy.az, changedFilesPolicy, context);
    registerAction(gy.aA, new aXu(repo2, scopeProvider), context);
    registerAction(gy.aB, new aXD(menubar, pathLabels, repo2, scopeProvider), context);
    registerAction(gy.aD, new aXc(repo2, scopeProvider), context);
    registerAction(gy.aE, new aZj(repo2, scopeProvider), context);
    registerAction(gy.aF, new aZd(app.a_55(), changedFilesHolder, repo2, scopeProvider), context);
    // Two separate bfp.a results: the four-argument overload is registered under gy.aG, and the
    // five-argument one that also takes the context is given to launchProvider.
    registerAction(gy.aG, bfp.a(acceleratorDialogProvider.a_7(), launchProvider, repo2, scopeProvider), context);
    launchProvider.b(bfp.a(acceleratorDialogProvider.a_7(), launchProvider, repo2, scopeProvider, context));
    registerAction(gy.aH, new bex(repo2, scopeProvider), context);
    registerAction(gy.aI, new beE(repo2, scopeProvider), context);
    // aJ and aK differ only in the leading flag; the local and popup registries get their own aJ
    // and aK variants built with the same false/true split.
    registerGlobal(gy.aJ, new beM(false, context, textFilter2, textFilter, repo2, scopeProvider, textExpectation));
    registerGlobal(gy.aK, new beM(true, context, textFilter2, textFilter, repo2, scopeProvider, textExpectation));
    registerAction(gy.aL, bff.a(true, repo2, scopeProvider), context);
    registerAction(gy.aM, bff.b(true, repo2, scopeProvider), context);
    registerAction(gy.aN, bff.a(repo2, scopeProvider), context);

    registerAction(gy.aP, new bfo(repo2, scopeProvider), context);
    registerAction(gy.aQ, new bfw(repo2, scopeProvider), context);
    registerAction(gy.aR, new bfM(repo2, scopeProvider, context), context);
    registerAction(gy.aS, new bfP(repo2, scopeProvider), context);
    registerAction(gy.aT, new bfY(repo2, scopeProvider), context);

    bga stashAction = new bga(repo2, scopeProvider);

    registerAction(gy.aU, new bfI(stashAction, app.getGlobalStashSettings(), repo2, scopeProvider, context), context);
    registerAction(gy.aV, stashAction, context);

    registerAction(gy.aW, new bfb(repo2, scopeProvider), context);
    registerAction(gy.aX, new bfA(repo2, scopeProvider), context);

    registerAction(gy.aO, new aRY(app.a_52(), app.a_59(), repo2, scopeProvider), context);
    registerAction(gy.aY, new bhA(jumpProvider, repo2, scopeProvider), context);
    registerAction(gy.aZ, new bhD(jumpProvider, repo2, scopeProvider), context);
    registerAction(gy.ba, new bhH(jumpProvider, repo2, scopeProvider), context);
    // launchProvider gets the global registry and scope, and the four triggers it exposes are then
    // registered under be, bb, bc and bd.
    launchProvider.a(globalRegistry, scope, sc);
    registerGlobal(gy.be, launchProvider.a_14());
    registerGlobal(gy.bb, launchProvider.b_5());
    registerGlobal(gy.bc, launchProvider.c_3());
    registerGlobal(gy.bd, launchProvider.d_3());


    registerGlobal(gy.bh, aUG.a(locationsProvider, context, app.a_92()));
    registerAction(gy.bs, actionPairing, context);

    registerAction(gy.bt, bGJ.a(app.a_55(), settingsRoot.a_2().a_11(), changedFilesHolder, repo2, scopeProvider), context);
    registerAction(gy.bu, bGJ.b(app.a_55(), settingsRoot.a_2().a_11(), changedFilesHolder, repo2, scopeProvider), context);
    registerGlobal(gy.bf, new aOq(locationsProvider, app.a_91()));

    // bV, bZ and cd exist only when app.a_42() reports a review license.
    if (app.a_42().isReviewLicensed()) {
      registerGlobal(gy.bV, new bRB(app, context, repo2));

      registerGlobal(gy.bZ, new bPS(reviewHrefProvider, context, repo2, scopeProvider, app));
      registerGlobal(gy.cd, new bRD(reviewHrefProvider, context, repo2));
    }

    registerGlobal(gy.a, aTg.a(context, repo2));
    registerGlobal(gy.b, aTg.b(context, repo2));
    registerGlobal(gy.c, aTg.c(context, repo2));

    registerGlobal(gy.bv, new aSs(context, app.a_60(), repo2, scopeProvider));
    registerGlobal(gy.bw, new aXg(context, repo2, scopeProvider, launchProvider, app));

    registerAction(gy.bz, new baI(acceleratorDialogProvider.a_6(), repo2, scopeProvider), context);
    registerGlobal(gy.bA, new aWQ(context, menubar, repo2, scopeProvider));

    registerGlobal(gy.by, aZE.a(app.a_30(), context, repo2, scopeProvider));

    registerAction(gy.bx, new aWT(acceleratorDialogProvider.a_5(), repo2, scopeProvider), context);

    registerAction(gy.ce, new bgj(repo2, scopeProvider, acceleratorDialogProvider, app.a_92(), fotProvider), context);
    registerAction(gy.cf, new bgr(repo2, scopeProvider), context);
    registerAction(gy.cg, new bgu(repo2, scopeProvider), context);
    registerAction(gy.ch, new bgA(repo2, scopeProvider, pathLabels, fotProvider), context);
    registerAction(gy.ci, new bgO(repo2, scopeProvider), context);
    registerAction(gy.cj, new bgS(repo2, scopeProvider), context);
    registerAction(gy.ck, new bgV(repo2, scopeProvider), context);

    registerGlobal(gy.co, new aOo(context, jumpRegistry));
    registerGlobal(gy.cl, aOv.b(mScale, context, avatarProvider));
    registerGlobal(gy.cr, aOv.e(mScale, context, avatarProvider));
    registerGlobal(gy.cu, aOv.h(mScale, context, avatarProvider));
    registerGlobal(gy.cq, selection.a_7());

    registerGlobal(gy.cw, labelContributor.b("main"));
    registerGlobal(gy.cx, labelContributor.b("review"));
    registerGlobal(MW.c, locationsProvider.d_2());
    registerGlobal(MW.d, locationsProvider.e());
    // MW.b is registered only when MW.a_6 is set; MW.c and MW.d are registered unconditionally.
    if (MW.a_6) {
      registerGlobal(MW.b, locationsProvider.c_3());
    }
    registerGlobal(gy.cz, labelContributor.b());
    registerGlobal(gy.cC, labelContributor.a_2());
    registerGlobal(gy.cD, labelContributor.a("branches"));
    registerGlobal(gy.cE, labelContributor.a("changes"));
    registerGlobal(gy.cI, labelContributor.a("message"));
    registerGlobal(gy.cJ, labelContributor.a("directories"));
    registerGlobal(gy.cK, labelContributor.a("files"));
    registerGlobal(gy.cM, labelContributor.a("output"));
    registerGlobal(gy.cL, labelContributor.a("outgoing"));

    // One aOf instance supplies both entries: a(0) goes under gy.dt and a(1) under akq.a.
    aOf restriction = aOf.a(new mY(getGlobalRegistry(), pathLabels, pinGetter), context, app.a_30(), jumpProvider, repo2, scopeProvider);
    registerGlobal(gy.dt, restriction.a(0));
    registerGlobal(akq.a, restriction.a(1));

    // Local actions
    registerLocal(gy.q, new aRL(new bag(baDamager, repo2, scopeProvider), context));
    // Local entries reuse ids that already have global triggers (q, n, v, i, the rebase and merge
    // ids, and others) but bind them to different trigger instances.
    registerLocal(gy.n, new aZS(baDamager, context, repo2, scopeProvider));
    registerLocal(gy.v, new baT(context, repo2, scopeProvider));

    registerLocal(gy.i, new aUh(new aUn(repo2, scopeProvider), context, repo2, scopeProvider));

    registerLocal(gy.aj, new aRL(new aYE(repo2, scopeProvider, rebasePencil, false), context));
    registerLocal(gy.an, new aRL(new aYF(mergePencil, repo2, scopeProvider), context));
    registerLocal(gy.ak, new aRL(new aYh(repo2, scopeProvider, false), context));
    registerLocal(gy.al, new aRL(new aYn(repo2, scopeProvider, false), context));
    registerLocal(gy.am, new aRL(new aYq(repo2, scopeProvider, false), context));
    registerLocal(gy.ao, new aRL(new aYz(repo2, scopeProvider, false), context));
    registerLocal(gy.ap, new aRL(new aYC(repo2, scopeProvider, false), context));
    registerLocal(gy.aq, new aRL(new aYO(repo2, scopeProvider, false), context));

    registerLocal(gy.aJ, new aRL(new beH(false, repo2, scopeProvider), context));
    registerLocal(gy.aK, new aRL(new beH(true, repo2, scopeProvider), context));
    registerLocal(gy.by, new bqO(app.a_30(), context, repo2, scopeProvider));

    registerLocal(gy.bL, new aRL(new bcP(acceleratorDialogProvider, repo2, scopeProvider), context));
    registerLocal(gy.X, new aQy(context, repo2, scopeProvider));
    registerLocal(gy.W, new aQx(context, repo2, scopeProvider));

    registerLocal(gy.bK, new aRL(new bcF(repo2, scopeProvider, fotProvider, settingsRoot.a_16(), acceleratorDialogProvider.a(), commitSettings), context));

    // Extensions register into the global registry through registerGlobal, so they use this
    // instance's scope.
    extensionProvider.a((BiConsumer<Qq, Trigger>)this::registerGlobal, globalRegistry);

    // Popup entries also reuse global ids, with their own trigger types.
    registerPopup(gy.by, new boN(context, repo2, scopeProvider, app.a_30()));
    registerPopup(gy.ag, new aWf(context, labelContributor, repo2, scopeProvider));
    registerPopup(gy.aJ, new beL(false, context, repo2, scopeProvider));
    registerPopup(gy.aK, new beL(true, context, repo2, scopeProvider));
    registerPopup(gy.i, new bnW(context, repo2, scopeProvider));
    registerPopup(gy.q, new aZX(baDamager, context, repo2, scopeProvider));
    registerPopup(gy.j, new aZV(context, repo2, scopeProvider));
    registerPopup(gy.D, new aZY(context, repo2, scopeProvider));
    registerPopup(gy.v, new baK(context, repo2, scopeProvider));
    registerPopup(gy.g, new aTV(context, repo2, scopeProvider));
    registerPopup(gy.h, new aTW(context, repo2, scopeProvider));
    registerPopup(gy.l, new boe(context, repo2, scopeProvider, parentWindowProvider));
    registerPopup(gy.m, new bof(context, repo2, scopeProvider, parentWindowProvider));

    // Added to the local registry without an id, regardless of how the bFf.a branch above placed
    // it.
    localRegistry.a(pinToInventory);

    // Held only in a local variable; after filling it is handed to launchProvider.a and kept
    // nowhere else here. Its aL and aM use bff with false, whereas the global aL and aM use true.
    Rd historyPopups = new Rd(globalRegistry);
    historyPopups.a(gy.aL, new aRL(bff.a(false, repo2, scopeProvider), context), scope);
    historyPopups.a(gy.aM, new aRL(bff.b(false, repo2, scopeProvider), context), scope);
    historyPopups.a(gy.aQ, new aRL(new bfr(repo2, scopeProvider), context), scope);

    launchProvider.a(historyPopups);
  }

  /**
   * Registers nothing when JA.e() is false. When it is true, cV, cW, cP, cQ, da, cU and cS are
   * always registered, and the group from cZ to cX is added only when JA.b is also set.
   */
  public static void registerBaseActions(Rd globalRegistry, QJ scope, com.miratra.norterex.c app, Callback sc)
  {
    if (!JA.e()) {
      return;
    }
    com.miratra.norterex.c application = app;
    globalRegistry.a(gy.cV, new ajE(), scope);
    globalRegistry.a(gy.cW, new ajF(application.a_83()), scope);
    globalRegistry.a(gy.cP, new ajC(mA.a_5()), scope);
    globalRegistry.a(gy.cQ, new ajA(application.a_6(), mA.a_5(), sc), scope);

    globalRegistry.a(gy.da, new ajG(), scope);
    if (JA.b) {
      globalRegistry.a(gy.cZ, new ConnectionAction(application), scope);
      globalRegistry.a(gy.db, new ajU(application.a_8()), scope);
      globalRegistry.a(gy.dc, new ajM(application.a_8()), scope);
      globalRegistry.a(gy.dd, new ajK(application.a_8()), scope);
      globalRegistry.a(gy.de, new ajH(application.a_8()), scope);
      globalRegistry.a(gy.dg, new ajP(sc), scope);
      globalRegistry.a(gy.dh, new ajQ(sc), scope);
      globalRegistry.a(gy.df, new ajJ(), scope);
      globalRegistry.a(gy.cO, new ajy(), scope);
      globalRegistry.a(gy.cR, new ajB(sc), scope);
      globalRegistry.a(gy.cX, new NativeCallAction(), scope);
    }

    globalRegistry.a(gy.cU, new bEb(app.a_53()), scope);
    globalRegistry.a(gy.cS, new aOp(), scope);
  }

  /**
   * Platform-specific ids are added only when Platform.e() is false, update ids only when Hf.a_2
   * is set, and dq and dr in every case. dm and ds each also need a setting that defaults to true
   * when absent.
   */
  public static void registerExtraActions(Rd globalRegistry, QJ scope, com.miratra.norterex.c app, Callback sc)
  {
    if (!Platform.e()) {
      globalRegistry.a(gy.dk, new aOn(app.a_77(), sc), scope);
      // aNS.b can return null, and gy.dn is then skipped.
      Trigger execute = aNS.b(app.a_78(), app.a_4(), sc);
      if (execute != null) {
        globalRegistry.a(gy.dn, execute, scope);
      }
      globalRegistry.a(gy.dp, new aOe(sc), scope);
      globalRegistry.a(gy.do_, new aja(app.a_6(), sc), scope);
    }

    Hf updater = app.a_76();
    if (Hf.a_2) {
      aDN checker = new aDN(app.a_39(), sc);
      globalRegistry.a(gy.dl, new Hy(updater, checker, sc), scope);
      if (Settings2.a("updateCheck.checkForLatestBuildVisible", true)) {
        globalRegistry.a(gy.dm, new Hw(updater, checker, sc, true), scope);
      }
    }

    globalRegistry.a(gy.dq, mO.a(sc), scope);
    globalRegistry.a(gy.dr, mO.b(sc), scope);
    if (Settings2.a("registerEnabled", true)) {
      globalRegistry.a(gy.ds, new amu(app.a_28(), app.a_7(), sc), scope);
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


  /**
   * Puts the base actions (registerBaseActions) into a window's action map, each bound by the executor.
   */
  public static void registerCore(@NotNull ActionMap actions, @NotNull Executor executor, @NotNull com.miratra.norterex.AppContext appContext, @NotNull Callback callback)
  {
    // The appContext argument is passed where registerBaseActions expects com.miratra.norterex.c,
    // so AppContext must be assignable to that type.
    copyInto(actions, executor, (registry, scope) -> registerBaseActions(registry, scope, appContext, callback));
  }

  /**
   * Puts the platform, update, help and register actions (registerExtraActions) into a window's action map.
   */
  public static void registerExtensions(@NotNull ActionMap actions, @NotNull Executor executor, @NotNull com.miratra.norterex.AppContext appContext, @NotNull Callback callback)
  {
    copyInto(actions, executor, (registry, scope) -> registerExtraActions(registry, scope, appContext, callback));
  }

  // runs the registration into a fresh registry whose scope notes each id, then moves the entries over
  private static void copyInto(@NotNull ActionMap actions, @NotNull Executor executor, @NotNull BiConsumer<Rd, QJ> registration)
  {
    // A throwaway registry: once the loop below ends, only the copied triggers in actions remain
    // in use.
    final Rd registry = new Rd();
    final java.util.List<Qq> ids = new java.util.ArrayList<>();
    // The scope handed to the registration is a lambda that appends each id it is called with and
    // returns null; only ids gathered this way are looked up afterwards, in the order they were
    // gathered.
    registration.accept(registry, id -> {
      ids.add(id);
      return null;
    });
    for (Qq id : ids) {
      final Trigger trigger = registry.a(id);
      // Ids that were noted but have no trigger in the registry are skipped rather than put as
      // null.
      if (trigger != null) {
        actions.put(id, trigger, executor);
      }
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


  public ActionContext getGlobalRegistry()
  {
    // Each registry is returned as ActionContext, so callers get the registry itself rather than a
    // copy.
    return globalRegistry;
  }

  public ActionContext getLocalRegistry()
  {
    return localRegistry;
  }

  public ActionContext getPopupRegistry()
  {
    return popupRegistry;
  }

  public ActionContext getTreeRegistry()
  {
    return treeRegistry;
  }

  @NotNull
  public bFj createSession(oO persistenceFolder)
  {
    // The session receives both this registrar and its global registry.
    return new bEV(this, getGlobalRegistry(), persistenceFolder);
  }

  public void reset()
  {
    repo.a(null);
  }

  public Collection<?> collectRegistered()
  {
    // A HashSet merges the four results, so an object reported by more than one registry appears
    // once, and no order is kept.
    final Set<Object> kept = new HashSet<>();
    kept.addAll(globalRegistry.a_2());
    kept.addAll(popupRegistry.a_2());
    kept.addAll(treeRegistry.a_2());
    kept.addAll(localRegistry.a_2());
    return kept;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public pA getRdProvider()
  {
    return rdProvider;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


  private void registerGlobal(Qq key, Trigger trigger)
  {
    // Every private register helper passes the same scope field; only the target registry differs
    // between them.
    globalRegistry.a(key, trigger, scope);
  }

  private void registerLocal(@NotNull Qq key, @NotNull Trigger trigger)
  {
    localRegistry.a(key, trigger, scope);
  }

  private void registerPopup(@NotNull Qq key, @NotNull Trigger trigger)
  {
    popupRegistry.a(key, trigger, scope);
  }

  private void registerTree(Qq key, Trigger trigger)
  {
    treeRegistry.a(key, trigger, scope);
  }

  private Trigger registerAction(
      Qq key,
      boZ actionExpectation2,
      @NotNull bEY context)
  {
    // The new wrapper is returned, but every call in this constructor ignores the return value.
    aRL trigger = new aRL(actionExpectation2, context);
    registerGlobal(key, trigger);
    return trigger;
  }
}
