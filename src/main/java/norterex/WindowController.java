/*
 * Builds and drives the main application window on the SWT display. ensureShell creates the shell
 * on first use with a header label, menus, a toolbar and a sash that holds the local repositories
 * list and the repository area. createRepositoryArea connects the repository controls, the action
 * sets and the SVN clone handler to that window. openMainWindow, openRepository and performCommand
 * resolve a path to a Git repository with JGit, then open or activate it on the UI thread, or open
 * log, blame or investigate windows. The shared fields are filled when ensureShell builds the
 * window, so callers that need them call ensureShell first.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.Properties;

import com.miratra.norterex.GlobalFlow;
import com.miratra.norterex.LaunchRequest;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Opens and activates the main window: a header line, the local repositories list and the
// repository area, where each opened repository shows its controls (RepoControlsManager).
public final class WindowController {
  /**
   * Logs repositories that JGit could not open.
   */
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.std.mainWindow");
  private final Display display;
  private final AppEnvironment appEnv;
  private final RepoSet repositories;
  private final Runnable updateCheck;
  // restarts the program (Restart to Update: the pending update installs at the start)
  private final Runnable restart;
  private final com.miratra.norterex.AppContext appContext;
  private final SettingsModel settings;
  /**
   * Insertion order becomes the order of the File menu; the constructor fills this map and
   * ensureShell reads it, so an entry added later appears only in a shell built afterwards.
   */
  private final Map<String, Runnable> menuModel = new LinkedHashMap<>();
  /**
   * Null until the first ensureShell call, and built again whenever it has been disposed.
   */
  private Shell shell;
  private Label label;
  private StatusModel statusModel;
  private RepositoryLayout repositoryLayout;
  private LocalReposPanel localRepos;
  private RepoControlsManager repoControls;
  private WindowCloneHandler cloneHandler;

  public WindowController(@NotNull Display display, @NotNull AppEnvironment appEnv, @NotNull SettingsModel settings, @NotNull Runnable updateCheck,
                          @NotNull Runnable restart, @NotNull com.miratra.norterex.AppContext appContext) {
    this.display = display;
    this.appEnv = appEnv;
    this.settings = settings;
    this.repositories = settings.getRepositories();
    this.updateCheck = updateCheck;
    this.restart = restart;
    this.appContext = appContext;
    // Registers this controller before any window exists, so window access calls made through the
    // app context can reach it.
    appContext.a_91().setWindows(this);
    menuModel.put("Clone...", () -> openCloneWizard(null));
    menuModel.put("Preferences...", this::openPreferences);
    menuModel.put("Check for Updates...", updateCheck);
    menuModel.put("Exit", WindowController::exit);
  }

  // The repositories of the settings (repositories.yml).
  @NotNull
  public RepoSet getRepositories() {
    return repositories;
  }

  @NotNull
  public Map<String, Runnable> getMenuModel() {
    return menuModel;
  }

  public void openMainWindow(@Nullable String path, boolean isLog) {
    appContext.getCommandRunner(); // the default runner of the fetch and pull actions
    // show runs synchronously and creates the shell if needed, so the header text is in place
    // before the repository opens.
    show((isLog ? "Log" : "Working Tree") + (path != null ? ": " + path : ""),
         path != null ? describeRepository(path) : "No repository opened.");
    if (path != null) {
      // syncExec blocks until the repository is open; isLog chooses the history view, and
      // otherwise the working-tree view is shown.
      display.syncExec(() -> openRepository(path, isLog ? ViewMode.history : ViewMode.wt));
    }
  }

  // The repository controls of the main window (created with the window).
  @Nullable
  RepoControlsManager getRepoControls() {
    return repoControls;
  }

  // Shows the repository that contains path in the repository area (opening it first) and switches to
  // the view; false when path is in no repository.
  boolean openRepository(@NotNull String path, @NotNull ViewMode view) {
    // findGitDir searches from the absolute path up through its parent directories; when it finds
    // no Git directory the method answers false.
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(new File(path).getAbsoluteFile());
    if (builder.getGitDir() == null) {
      return false;
    }
    final java.nio.file.Path root;
    // setMustExist makes build throw when the directory is not a usable repository, and
    // try-with-resources closes the repository after its root has been read.
    try (Repository repo = builder.setMustExist(true).build()) {
      // A bare repository uses its Git directory as root; the path is made absolute and normalized
      // so that one repository always gives the same key for find and repositories.add.
      root = (repo.isBare() ? repo.getDirectory() : repo.getWorkTree()).toPath().toAbsolutePath().normalize();
    } catch (IOException e) {
      LOG.warn("repository at " + path + " could not be opened: " + e.getMessage());
      return false;
    }
    ensureShell();
    // An already opened repository is reused; only an unknown root gets a new handle.
    RepoHandle handle = repoControls.find(root);
    if (handle == null) {
      handle = repoControls.open(RepoRef.of(root), null);
    }
    // The list is refreshed only when add reports that the root was new.
    if (repositories.add(root)) {
      localRepos.refresh();
    }
    appContext.getRecentRepositories().add(root);
    repoControls.activate(handle);
    statusModel.showView(view, null);
    // A pending SVN clone of this repository goes on in the background.
    startSvnClone(root);
    return true;
  }

  // Opens the clone wizard with the URL (null: empty); the clone opens in this window, and an SVN clone goes on
  // fetching its older revisions in the background.
  public void openCloneWizard(@Nullable String url) {
    // asyncExec lets the caller return at once while the wizard runs on the UI thread.
    display.asyncExec(() -> {
      final Shell main = ensureShell();
      main.forceActive();
      // The shell supplier reads the field when it is called, so it sees a shell rebuilt later.
      CloneWizards.open(() -> shell, url, repositories, appContext.getGitService(), appContext.getCloneSettings(),
                        settings.getStores().uiState, appContext.getExecutor(), root -> {
          openRepository(root.toString(), ViewMode.wt);
          // Only a clone whose SVN history is still pending is handed to the clone manager,
          // together with this window's handler.
          if (new RepositoryStore().isPending(root)) {
            appContext.getSvnCloneManager().notifyHeadCloned(ViewHost.of(root), cloneHandler);
          }
        });
    });
  }

  // An SVN clone whose older revisions are not all fetched and joined yet goes on in the background.
  private void startSvnClone(@NotNull java.nio.file.Path root) {
    if (new RepositoryStore().isPending(root)) {
      appContext.getSvnCloneManager().startClone(ViewHost.of(root), RepoPath.ROOT);
    }
  }

  // The repository's root, read with JGit (the views show its branch).
  @NotNull
  private static String describeRepository(@NotNull String path) {
    // Repeats the JGit lookup but always returns a message, including for the no-repository and
    // unreadable cases, instead of throwing.
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(new File(path).getAbsoluteFile());
    if (builder.getGitDir() == null) {
      return "No Git repository found at " + path + ".";
    }
    try (Repository repo = builder.setMustExist(true).build()) {
      return "Repository: " + (repo.isBare() ? repo.getDirectory() : repo.getWorkTree());
    } catch (IOException e) {
      return "The repository at " + path + " could not be read: " + e.getMessage();
    }
  }

  // Opens the view a log/blame/DeepGit request asks for; false if the path is in no repository.
  public boolean performCommand(@NotNull String path, @NotNull LaunchRequest request, @Nullable ProgressRange progress) {
    String filePath = path;
    // A trailing ":digits" is dropped for the existence check, so "src/A.java:42" checks
    // "src/A.java"; "C:\x" keeps its colon because "\x" is not digits, and colon > 0 keeps a
    // leading colon.
    final int colon = path.lastIndexOf(':');
    if (colon > 0 && path.substring(colon + 1).matches("\\d+")) {
      filePath = path.substring(0, colon);
    }
    final File file = new File(filePath).getAbsoluteFile();
    // The file must exist and lie inside a Git work tree, otherwise the request fails before the
    // UI thread is involved.
    if (!file.exists() || new FileRepositoryBuilder().findGitDir(file).getGitDir() == null) {
      return false;
    }
    // A one-element array carries the result out of the lambda that runs on the UI thread.
    final boolean[] opened = {false};
    // The original path, including any ":digits" suffix, is what the view receives.
    display.syncExec(() -> opened[0] = openView(path, request));
    return opened[0];
  }

  // The log, blame or investigate (DeepGit) window of the request; an error is shown in a message box
  // over the main window, and gives false as a path outside a repository does.
  private boolean openView(@NotNull String path, @NotNull LaunchRequest request) {
    try {
      switch (request.getView()) {
        case log:
          // Each window type returns null when it does not open, which gives false; otherwise
          // exitWithLast ties the process lifetime to that window.
          final LogWindow log = LogWindow.open(display, appContext, new File(path), request.getAnchorCommit());
          return log != null && exitWithLast(log.getShell());
        case blame:
          final BlameWindow blame = BlameWindow.open(display, path, request.getAnchorCommit());
          return blame != null && exitWithLast(blame.getShell());
        case deepGit:
          final InvestigateWindow investigate = InvestigateWindow.open(display, path, request.getAnchorCommit());
          return investigate != null && exitWithLast(investigate.getShell());
        // Any other view just shows its name and the repository description in the main window and
        // counts as success.
        default:
          show(request.getView() + ": " + path, describeRepository(path));
          return true;
      }
    } catch (Exception e) {
      final MessageBox box = new MessageBox(ensureShell(), SWT.ICON_ERROR | SWT.OK);
      box.setText(String.valueOf(request.getView()));
      box.setMessage(path + ": " + e.getMessage());
      box.open();
      return false;
    }
  }

  // Closing the window exits when no other window is open; true.
  private boolean exitWithLast(@NotNull Shell window) {
    // The check is deferred with asyncExec so that it runs after the disposal has finished; any
    // undisposed visible shell keeps the process alive.
    window.addListener(SWT.Dispose, e -> display.asyncExec(() -> {
      for (Shell other : display.getShells()) {
        if (!other.isDisposed() && other.isVisible()) {
          return;
        }
      }
      exit();
    }));
    return true;
  }

  /**
   * Does nothing while no main shell exists or after it has been disposed.
   */
  public void activate() {
    display.asyncExec(() -> {
      if (shell != null && !shell.isDisposed()) {
        shell.setMinimized(false);
        shell.forceActive();
      }
    });
  }

  /**
   * Shows only where the settings directory is; it has no settings to edit.
   */
  void openPreferences() {
    display.asyncExec(() -> {
      final MessageBox box = new MessageBox(ensureShell(), SWT.ICON_INFORMATION | SWT.OK);
      box.setText("Preferences");
      box.setMessage("Settings are stored in\n" + PathUtil.toDisplayString(appEnv.getSettingsDir()));
      box.open();
    });
  }

  void checkForUpdates() {
    updateCheck.run();
  }

  private void show(@NotNull String text, @NotNull String details) {
    display.syncExec(() -> {
      final Shell main = ensureShell();
      // The label shows the text, then a blank line, then the details.
      label.setText(text + "\n\n" + details);
      main.setText(AppName.getName() + " - " + text);
      main.setMinimized(false);
      main.forceActive();
    });
  }

  @NotNull
  private Shell ensureShell() {
    // An existing, undisposed shell is returned unchanged, so the window and its wiring are built
    // only once per shell.
    if (shell != null && !shell.isDisposed()) {
      return shell;
    }
    shell = new Shell(display);
    shell.setText(AppName.getName());
    // One-column grid: rows follow creation order, with the label first, then the toolbar and sash
    // that createRepositoryArea adds.
    shell.setLayout(new GridLayout(1, false));
    label = new Label(shell, SWT.WRAP);
    label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    // The repository area has to exist before the menus, because the menu bar and its tools
    // parameter use its actions and repoControls.
    final ActionContext actions = createRepositoryArea();
    final Menu bar = new Menu(shell, SWT.BAR);
    final MenuItem fileItem = new MenuItem(bar, SWT.CASCADE);
    fileItem.setText("&File");
    final Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
    fileItem.setMenu(fileMenu);
    // Each File item runs its runnable from menuModel.
    for (Map.Entry<String, Runnable> entry : menuModel.entrySet()) {
      final MenuItem item = new MenuItem(fileMenu, SWT.PUSH);
      item.setText(entry.getKey());
      item.addListener(SWT.Selection, e -> entry.getValue().run());
    }
    final MenuItem helpItem = new MenuItem(bar, SWT.CASCADE);
    helpItem.setText("&Help");
    final Menu helpMenu = new Menu(shell, SWT.DROP_DOWN);
    helpItem.setMenu(helpMenu);
    final MenuItem aboutItem = new MenuItem(helpMenu, SWT.PUSH);
    aboutItem.setText("About " + AppName.getName());
    // The About item does nothing when no current dialog is available.
    aboutItem.addListener(SWT.Selection, e -> {
      final AboutDialog about = AboutDialogs.getCurrent();
      if (about != null) {
        about.open(shell);
      }
    });
    final MenuItem viewItem = new MenuItem(bar, SWT.CASCADE);
    viewItem.setText("&View");
    final Menu viewMenu = new Menu(shell, SWT.DROP_DOWN);
    viewItem.setMenu(viewMenu);
    addViewItem(viewMenu, "Working Tree", ViewMode.wt);
    addViewItem(viewMenu, "My History", ViewMode.history);
    addViewItem(viewMenu, "All Branches + Tags", ViewMode.refs);
    addViewItem(viewMenu, "Stashes", ViewMode.stashes);
    addViewItem(viewMenu, "Reflog", ViewMode.reflog);
    // More menus are filled from the action context; the recent repositories become triggers that
    // open each root in the current view.
    appContext.a_86().a_6().fillBar(bar, actions, params -> {
      params.put("tools", repoControls.bookmarks.getRepoTools());
      params.put(ActionIds.RECENT.getName(), appContext.getRecentRepositories().getAll().stream()
        .map(root -> new RunnableTrigger(root.toString(), () -> openRepository(root.toString(), statusModel.getView()))).collect(Collectors.toList()));
    });
    shell.setMenuBar(bar);
    // The theme is applied after the label exists, because it colours both shell and label.
    applyTheme();
    // Closing the main window exits the whole program instead of only hiding this shell.
    shell.addListener(SWT.Close, e -> exit());
    // Disposing the shell releases the opened repositories and the SVN clone handler.
    shell.addListener(SWT.Dispose, e -> disposeRepositories());
    shell.setSize(1200, 800);
    final Rectangle area = display.getPrimaryMonitor().getClientArea();
    // 1200 by 800, centred in the primary monitor's client area; for an area of 1920 by 1080 at
    // 0,0 this gives the location 360,140.
    shell.setLocation(area.x + (area.width - 1200) / 2, area.y + (area.height - 800) / 2);
    shell.open();
    return shell;
  }

  // The local repositories list beside the repository area, with the repository controls that
  // show the opened repositories in it, and the toolbar; the actions of the menus (the repository
  // controls' own, then those of ActionBindings and ActionRegistrar).
  @NotNull
  private ActionContext createRepositoryArea() {
    // The toolbar is created before the sash so that the grid places it above the sash.
    final ToolBar toolBar = new ToolBar(shell, SWT.FLAT | SWT.RIGHT);
    final SashForm sash = new SashForm(shell, SWT.HORIZONTAL | SWT.SMOOTH);
    sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    final Composite reposArea = new Composite(sash, SWT.NONE);
    reposArea.setLayout(new FillLayout());
    localRepos = new LocalReposPanel(repositories, new RepoNodeFactory(settings.getRepositoryGrouping()), new RepoSorter(),
                                     PatternFactories.createPatternFactory(false), reposArea);
    final Composite repoArea = new Composite(sash, SWT.NONE);
    repoArea.setLayout(new FillLayout());
    // The list gets one fifth of the width and the repository area four fifths.
    sash.setWeights(new int[] {1, 4});

    statusModel = new StatusModel();
    // Changes to a repository's settings refresh the local repositories list.
    final RepoSettings repoSettings = new RepoSettings(shell, handle -> localRepos.refresh());
    repositoryLayout = new RepositoryLayout(repoArea, statusModel, true, settings.getStores().getUiState());
    final GraphModel graphModel = new GraphModel(appContext.getHostingProviders());
    final HistoryLoader colors = appContext.getObjectLookup();
    repoControls = new RepoControlsManager(appContext, repoSettings, appContext.getViewConfig(), new ContextFactory(colors), colors, graphModel,
                                           new BuildStatusProviders(settings.getDevOpsSettings(), repoSettings, appContext), new Extra(appContext.getNotifier()));
    final ViewMenuBuilder menus = new ViewMenuBuilder(repoSettings, appContext, statusModel, localRepos, repositoryLayout, graphModel);
    repoControls.init(repositoryLayout, statusModel, menus, appContext.getLabelConfig());
    // Reads the shell field each time it is called, so everything built with it follows a rebuilt
    // shell.
    final Callback window = () -> shell;
    final SelectionContext selection = new SelectionContext();
    final RefNameSet refNames = new RefNameSet();
    // The repository supplier gives null without a repository state; the refresh runnable
    // refreshes the active controls, if any.
    final UiContext ui = new UiContext(window, () -> statusModel.getRepositoryState() != null ? statusModel.getRepositoryState().getRepo() : null,
                                       appContext.a_82(), () -> Optional.ofNullable(statusModel.getActive()).ifPresent(c -> c.refreshModel(true, List.of(), true)),
                                       selection);
    // Revealing a commit first switches to the history view and then shows that revision in the
    // active controls.
    ui.getNavigation().setReveal(commit -> {
      statusModel.showView(ViewMode.history, null);
      statusModel.getActive().showRevision(ObjectIds.parse(commit));
    });
    // the refs of the active repository as they are now
    final ObjectLookup lookup = new ObjectLookup() {
      // Every method asks for the head info again, so the lookup follows switches between
      // repositories and gives empty or null answers while none is open.
      private ObjectLookup now() {
        final HeadInfo head = ui.getHeadInfo(false);
        return head != null ? head.getRefStore().lookup() : null;
      }

      public Collection<RefName> getRefNames() {
        return now() != null ? now().getRefNames() : List.of();
      }

      public IdSource resolve(RefName name) {
        return now() != null ? now().resolve(name) : null;
      }

      public IdSource findId(RefName name) {
        return now() != null ? now().findId(name) : null;
      }

      public RefName getCurrent() {
        return now() != null ? now().getCurrent() : null;
      }

      public Callback getCallback() {
        return window;
      }

      public Preferences getPreferences() {
        return appContext.getViewConfig();
      }
    };
    final GraphMenuBuilder graphMenus = appContext.a_86().a_6();
    final ActionBindings bindings = new ActionBindings(new WorkflowOptions(false), ui, new WindowModel(menus.mainActions.b(gy.cI), menus.mainActions.b(gy.cK),
      menus.mainActions.b(gy.cG), new RunnableTrigger("Reload", ui::refresh)), new Commands(), appContext.getProjectInfo(), new BindingSource(),
      new CommandSet(window, graphMenus.getLabelLookup()), appContext, lookup, refNames, new ChangeSink(), new Menus(), new Labels(), new Toolbar(toolBar),
      appContext.getLayouts(), () -> new LicenseResult<>(null, null), new Updater(restart), new Cleaner(), new norterex.Repository(), null, new ReviewParameters(),
      new LicenseService(appContext.a_42()), new MinimizedSupport(),
      ui.getNavigation(), new GlobalFlow(appContext.getSources()), IssueTrackerManager.fromSettings(), new Lifecycle(true), new WorkflowSupport(),
      new WriteActions(), appContext.getExternalTools(), new TooltipConfiguration(), new DiffResources(), new Analyzer());
    // The repository of actionRepo is read from the active controls whenever it is needed, and is
    // null while none is active.
    final aSn actionRepo = new aSn(() -> statusModel.getActive() != null ? statusModel.getActive().modelManager : null, appContext.getGitService());
    actionRepo.setOutput(CommandRunner.getDefault().getOutput());
    final aSp repoSelection = new aSp();
    final bEY actionWindow = new bEY(window);
    // the views the Window menu's focus items focus
    final bEv views = new bEv();
    // Each view is fetched from the layout when it is focused, not when it is registered here.
    views.registerView("changes", repositoryLayout::getWtChangesView);
    views.registerView("files", repositoryLayout::getWtFilesView);
    views.registerView("message", repositoryLayout::getWtCommitView);
    final ActionRegistrar registrar = new ActionRegistrar(actionRepo, repoSelection, new MW(window, new nH(appContext.a_75(), () -> List.of())), actionWindow,
      graphMenus.getLabels(), appContext, new bOF(), new bil(), new hM(), new lI(), new bjj(), new com.miratra.norterex.b(), new aWr(), new aUR(), views,
      () -> new Jl(new RD()), new boi(), new aPq(appContext.a_62(), actionRepo, repoSelection, actionWindow), new nQ(), new bRz(), new oR(), new bEd(), new bsc());
    // the views' selection, for the actions of ActionBindings and ActionRegistrar
    statusModel.addRefreshAction(() -> {
      // The single selected commit, its paths and its ref are copied into both selection objects
      // so that both action sets see the same selection.
      final aJm selected = statusModel.a_7();
      selection.setCommits(selected != null && selected.getCommit() != null ? List.of(selected.getCommit()) : List.of());
      selection.setPaths(selected != null ? selected.getPaths() : List.of());
      refNames.set(selected != null && selected.getRef() != null ? List.of(RefName.of(selected.getRef())) : List.of());
      repoSelection.setCommits(selection.getCommits());
      repoSelection.setPaths(selection.getPaths());
      repoSelection.setRefs(refNames.get());
    });
    // Edit > Find Next (the next commit of the last Find), Go to HEAD and Go to Parent (of the selected commit)
    // select the commit in the history; Expand All and Collapse All act on the focused tree; Window > Open Log opens
    // the log window of the repository at the selected commit
    final Map<ActionKey, Trigger> own = Map.of(
      ActionIds.OPEN_LOG, new RunnableTrigger("Open Log", () -> {
        try {
          // The log window opens at the first selected commit, or with no anchor commit when
          // nothing is selected; failures are shown as an error.
          LogWindow.open(display, appContext, ui.getWorkTree().toFile(), selection.getCommits().isEmpty() ? null : selection.getCommits().get(0));
        } catch (Exception e) {
          ActionDialogs.showError(shell, "Open Log", e.getMessage());
        }
      }, () -> ui.getHeadInfo(false) != null),
      ActionIds.FIND_NEXT, ViewActions.createFindNext(ui),
      ActionIds.FIND_PREVIOUS, ViewActions.createFindPrevious(ui),
      ActionIds.EXPAND_ALL, new RunnableTrigger("Expand All", () -> expand(((Tree)display.getFocusControl()).getItems(), true), this::treeFocused),
      ActionIds.COLLAPSE_ALL, new RunnableTrigger("Collapse All", () -> expand(((Tree)display.getFocusControl()).getItems(), false), this::treeFocused),
      ActionIds.GO_TO_HEAD, new RunnableTrigger("Go to HEAD", () -> goTo(ui, "HEAD"), () -> ui.getHeadInfo(false) != null),
      ActionIds.GO_TO_PARENT, new RunnableTrigger("Go to Parent", () -> goTo(ui, selection.getCommits().get(0) + "^"),
                                                  () -> selection.getCommits().size() == 1));
    // An id is looked up in the main actions, then the bindings, then the registrar; the first
    // non-null action wins, and own is used only when none of them has one.
    final ActionContext actions = id -> Stream.of(menus.getMainActions(), bindings.getActions(), registrar.getGlobalRegistry())
      .map(set -> set.find(id)).filter(Objects::nonNull).findFirst().orElse(own.get(id));
    // fillToolBar returns a runnable that runs on each status refresh, keeping the toolbar in step
    // with the selection.
    statusModel.addRefreshAction(graphMenus.fillToolBar(toolBar, actions));
    // the background SVN clones of the listed repositories show their progress in the status line; a joined
    // clone is loaded again
    final RepositoryHandlers changed = new RepositoryHandlers();
    changed.add(root -> display.asyncExec(() -> {
      // When a repository reports a change, its controls are refreshed on the UI thread, but only
      // if it is open here.
      final RepoHandle changedHandle = repoControls.find(root);
      final RepoContext controls = changedHandle != null ? repoControls.getControls(changedHandle, false) : null;
      if (controls != null) {
        controls.refreshModel(true, java.util.Collections.emptyList(), true);
      }
    }));
    // The finder accepts only the roots in the repositories list, so this window handles the
    // clones of listed repositories only.
    cloneHandler = new WindowCloneHandler(() -> shell, new RepositoryData(appContext.getViewConfig(), new RepositoryClient(changed),
                                                                         new RepositoryFinder(root -> repositories.getAll().contains(root)), () -> shell),
                                          new Extra(appContext.getNotifier()), text -> {
      // Status text goes to the header label while it is still alive.
      if (label != null && !label.isDisposed()) {
        label.setText(text);
      }
    });
    appContext.getSvnCloneManager().addHandler(cloneHandler);
    // choosing a repository in the list shows it
    localRepos.addChangeListener(() -> {
      final RepoRef repo = localRepos.getSelection().getFirstRepo();
      if (repo != null) {
        // The first selected repository opens in the view that is current.
        openRepository(repo.getPath().toString(), statusModel.getView());
      }
    });
    return actions;
  }

  private boolean treeFocused() {
    return display.getFocusControl() instanceof Tree;
  }

  private static void expand(@NotNull TreeItem[] items, boolean expanded) {
    for (TreeItem item : items) {
      // Each item is set before its children, recursively through the whole tree.
      item.setExpanded(expanded);
      expand(item.getItems(), expanded);
    }
  }

  private static void goTo(@NotNull UiContext ui, @NotNull String revision) {
    // "^{commit}" turns a tag into its commit and --verify requires exactly one object; a null
    // answer leaves the selection unchanged, and the output is trimmed of its newline.
    final String id = ui.query("Go to Commit", "rev-parse", "--verify", revision + "^{commit}");
    if (id != null) {
      ui.getNavigation().goTo(id.trim());
    }
  }

  private void addViewItem(@NotNull Menu menu, @NotNull String text, @NotNull ViewMode view) {
    final MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(text);
    item.addListener(SWT.Selection, e -> {
      // View items do nothing while no repository is active.
      if (statusModel != null && statusModel.getActive() != null) {
        statusModel.showView(view, null);
      }
    });
  }

  // Disposes the controls of every opened repository (their models stop watching the files).
  private void disposeRepositories() {
    if (repoControls != null) {
      // The handles are copied because remove changes the collection during the loop.
      for (Object handle : new java.util.ArrayList<>(repoControls.getRepos())) {
        repoControls.remove((RepoHandle) handle);
      }
    }
    // background SVN clones stop; they go on where they stopped when the repository is opened again
    if (cloneHandler != null) {
      // Clones are cancelled before the handler is removed; clearing the field makes a second call
      // skip this step.
      appContext.getSvnCloneManager().cancelClonesFor(cloneHandler);
      appContext.getSvnCloneManager().removeHandler(cloneHandler);
      cloneHandler = null;
    }
  }

  // Colours of the theme the launcher applied to the display.
  private void applyTheme() {
    final Object theme = display.getData(ThemeSettings.THEME_DATA);
    // The theme applies only when the launcher stored Properties under the key; a missing colour
    // passes null, which in SWT resets to the default colour.
    if (theme instanceof Properties) {
      final Color background = color((Properties)theme, "background");
      final Color foreground = color((Properties)theme, "foreground");
      shell.setBackground(background);
      label.setBackground(background);
      label.setForeground(foreground);
    }
  }

  @Nullable
  private Color color(@NotNull Properties theme, @NotNull String key) {
    final String hex = theme.getProperty(key);
    // Exactly six hex digits are accepted; "1e90ff" gives 0x1E90FF, that is red 30, green 144 and
    // blue 255.
    if (hex == null || !hex.matches("[0-9a-fA-F]{6}")) {
      return null;
    }
    final int rgb = Integer.parseInt(hex, 16);
    return new Color(display, new RGB(rgb >> 16, (rgb >> 8) & 0xff, rgb & 0xff));
  }

  // Exits on a separate thread, so that the shutdown hooks can still use the UI thread.
  public static void exit() {
    new Thread(() -> System.exit(0), "exit").start();
  }
}
