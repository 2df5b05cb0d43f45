/*
 * Builds the SWT control tree for a repository window. A root switcher flips between the main area
 * and a cloning view. Inside the main area, a horizontal sash holds a narrow working-tree or
 * history column and a wider area of detail panels above a changes pane. Named PanelSwitcher
 * placeholders are created and registered here, and callers fill them through setControls.
 * showView then picks, per view mode, which of each switcher's two children is visible. When
 * layout actions are enabled, the vertical changes splitter's two weights are saved to and
 * restored from the settings store separately for two layouts, and listeners are fired after each
 * restore.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryLayout {

  /**
   * Read once when the class is initialized, so every instance shares this value and the guards in
   * setLayout1, saveLayout and restoreLayout all agree.
   */
  public static final boolean layoutActionsEnabled = new LayoutOption().getValue();

  /**
   * Every placeholder made by createPanel, in creation order, so index 0 is the wtDir panel;
   * stashes appears only when the layout was built with stashes.
   */
  private final List<PanelSwitcher> viewPanels = new ArrayList<PanelSwitcher>();
  private final ListenerList listeners = new ListenerList();
  private final SettingsStore settings;

  // Controls

  private final PanelSwitcher rootSplitter;
  private final Composite rootComposite;
  private final PanelSwitcher cloningView;

  private final RepoList wtSplitter;
  private final PanelSwitcher wtContainer;
  private final WorkingTreeView wtPanel;
  private final PanelSwitcher wtDirView;
  private final PanelSwitcher wtSubmodulesView;

  private final RepoList historySplitter;
  private final HistoryModeSelector historyPanel;
  private final PanelSwitcher myHistoryView;
  private final PanelSwitcher refsView;
  private final PanelSwitcher stashesView;
  private final PanelSwitcher reflogView;

  private final PanelSwitcher historyContainer;
  private final WeightedSash graphSplitter;
  private final PanelSwitcher graphView;
  private final PanelSwitcher graphCommitView;
  private final PanelSwitcher graphFilesView;
  private final PanelSwitcher graphChangesView;

  private final WeightedSash wtFilesSplitter;
  private final PanelSwitcher wtFilesView;
  private final PanelSwitcher wtCommitView;
  private final PanelSwitcher wtChangesView;

  private final PanelSwitcher changesContainer;
  private final WeightedSash changesSplitter;
  private final PanelSwitcher statusBarView;

  /**
   * Selects which of the two stored weight sets is in use: true maps to key suffix "1", false to
   * "2".
   */
  private boolean layout1Enabled;

  /**
   * Null until setMenuFiller or attachTagsControl is called; the refs menu callback reads it only
   * when the menu is filled, so one of them must be called before that menu opens.
   */
  private MenuFiller menuFiller;

  /**
   * Construction order matters: every parent must exist before its children, and showView runs
   * before restoreLayout. Listeners fired by restoreLayout here reach nobody, because addListener
   * cannot have been called yet.
   */
  public RepositoryLayout(Composite parent, StatusModel statusModel, boolean hasStashes, SettingsStore settings) {
    this.settings = settings;

    rootSplitter = new PanelSwitcher(parent);
    rootComposite = Composites.createComposite(rootSplitter);
    cloningView = new PanelSwitcher(rootSplitter);
    // The window starts on the main area; only setState with the cloning phase switches to
    // cloningView.
    rootSplitter.show(rootComposite);

    final WeightedSash sash = new WeightedSash(rootComposite, SWT.HORIZONTAL);

    // ######## Working Tree

    final Composite wtContainerParent = Composites.createComposite(sash);
    // The working-tree column gets weight 1 against the history area's 6, so it starts at about
    // one seventh of the width.
    sash.setWeight(wtContainerParent, 1);

    wtSplitter = RepoList.of(wtContainerParent);
    wtContainer = new PanelSwitcher(wtContainerParent);
    // Binds the repo list control and the switcher into one parent, the same way the history side
    // is bound below.
    setupPanel(wtSplitter, wtContainer, wtContainerParent);

    // ######## History / Graph

    final Composite historySplitterParent = Composites.createComposite(sash);
    sash.setWeight(historySplitterParent, 6);
    historySplitter = RepoList.of(historySplitterParent);
    changesSplitter = new WeightedSash(historySplitterParent, SWT.VERTICAL);
    setupPanel(historySplitter, changesSplitter, historySplitterParent);

    // The top child of the vertical changes splitter; changesContainer below is its second child,
    // and those two children are the weights saved per layout.
    final WeightedSash changesContainerParent = new WeightedSash(changesSplitter, SWT.HORIZONTAL);
    changesSplitter.setWeight(changesContainerParent, 1);

    // Working Tree panel
    wtPanel = new WorkingTreeView(wtContainer);
    wtDirView = createPanel("wtDir", wtPanel.getComposite());
    wtPanel.setDirView(wtDirView);
    wtSubmodulesView = createPanel("wtSubmodules", wtPanel.getComposite());
    wtPanel.setSubmodulesView(wtSubmodulesView);

    // History panel
    historyPanel = new HistoryModeSelector(wtContainer, hasStashes, true);
    myHistoryView = createPanel("myHistory", historyPanel.getComposite());
    historyPanel.setHistoryControl(myHistoryView);
    refsView = createPanel("refs", historyPanel.getComposite());
    // The lambda dereferences menuFiller at menu time, not now, so the filler may be set after
    // construction.
    historyPanel.setRefsControl(refsView, menu -> menuFiller.fillMenu(menu));
    // Without stashes, the placeholder stays null and is never registered in viewPanels, so
    // checkChildCounts skips it and getStashesView returns null.
    stashesView = hasStashes ? createPanel("stashes", historyPanel.getComposite()) : null;
    if (hasStashes) {
      historyPanel.setStashesControl(stashesView);
    }
    reflogView = createPanel("reflog", historyPanel.getComposite());
    historyPanel.setReflogControl(reflogView);

    wtPanel.setStatusModel(statusModel);
    historyPanel.setSelectionListener(statusModel);

    // ######## Graph Splitter

    historyContainer = new PanelSwitcher(changesContainerParent);
    changesContainerParent.setWeight(historyContainer, 6);

    // graphSplitter and wtFilesSplitter are both children of historyContainer; showView shows the
    // graph side for the history-like modes and the files side for wt.
    graphSplitter = new WeightedSash(historyContainer, SWT.HORIZONTAL);
    graphView = createPanel("graph", graphSplitter);
    // Graph panel 4 against the commit/files column 2, so the graph starts with two thirds of the
    // width.
    graphSplitter.setWeight(graphView, 4);

    final WeightedSash graphFilesSplit = new WeightedSash(graphSplitter, SWT.VERTICAL);
    graphSplitter.setWeight(graphFilesSplit, 2);

    graphCommitView = createPanel("graphCommit", graphFilesSplit);

    graphFilesView = createPanel("graphFiles", graphFilesSplit);

    // ######## Working Tree Commit State Details Splitter

    wtFilesSplitter = new WeightedSash(historyContainer, SWT.HORIZONTAL);
    wtFilesView = createPanel("wtFiles", wtFilesSplitter);
    wtFilesSplitter.setWeight(wtFilesView, 2);

    wtCommitView = createPanel("wtCommit", wtFilesSplitter);
    wtFilesSplitter.setWeight(wtCommitView, 1);

    // ######## Changes

    changesContainer = new PanelSwitcher(changesSplitter);
    changesSplitter.setWeight(changesContainer, 1);
    graphChangesView = createPanel("graphChanges", changesContainer);
    wtChangesView = createPanel("wtChanges", changesContainer);

    // Status bar
    statusBarView = createPanel("statusBar", rootComposite);
    // Places the status bar placeholder in rootComposite alongside the main sash.
    final PanelBinder panelBinder = PanelBinder.forComposite(rootComposite);
    panelBinder.attach(sash);
    panelBinder.setControl((Control) statusBarView);

    showView(ViewMode.history, SubmoduleScope.directories);

    // Defaults to layout 1 when nothing is stored; the value is read even when layout actions are
    // off, in which case restoreLayout ignores it.
    layout1Enabled = settings.getBoolean("std.layout.layout1", true);
    restoreLayout();
  }

  public Control getControl() {
    return rootSplitter;
  }

  public Shell getShell() {
    return rootSplitter.getShell();
  }

  public RepoList getWorkingTreeSplitter() {
    return wtSplitter;
  }

  public RepoList getHistorySplitter() {
    return historySplitter;
  }

  public PanelSwitcher getWtDirView() {
    return wtDirView;
  }

  public PanelSwitcher getWtSubmodulesView() {
    return wtSubmodulesView;
  }

  public Composite getMyHistoryView() {
    return myHistoryView;
  }

  public PanelSwitcher getRefsView() {
    return refsView;
  }

  @Nullable
  public Composite getStashesView() {
    return stashesView;
  }

  @Nullable
  public PanelSwitcher getReflogView() {
    return reflogView;
  }

  public Composite getGraphView() {
    return graphView;
  }

  public Composite getGraphCommitView() {
    return graphCommitView;
  }

  public Composite getGraphFilesView() {
    return graphFilesView;
  }

  public Composite getGraphChangesView() {
    return graphChangesView;
  }

  public Composite getWtFilesView() {
    return wtFilesView;
  }

  public Composite getWtCommitView() {
    return wtCommitView;
  }

  public Composite getWtChangesView() {
    return wtChangesView;
  }

  public Composite getStatusBarView() {
    return statusBarView;
  }

  public PanelSwitcher getCloningView() {
    return cloningView;
  }

  public void applyWtState(boolean wtSolid, int wtSubmoduleDepth) {
    wtPanel.apply(wtSolid, wtSubmoduleDepth);
  }

  /**
   * Each of the three switchers gets one of its two children. History, refs, stashes and reflog
   * all share the history arrangement, and any other mode throws UncheckedException before the
   * scope is applied.
   */
  public void showView(@NotNull ViewMode viewMode, @NotNull SubmoduleScope submoduleScope) {
    if (viewMode == ViewMode.wt) {
      applyControl(wtPanel.getComposite(), wtContainer);
      applyControl(wtFilesSplitter, historyContainer);
      applyControl(wtChangesView, changesContainer);
    } else if (viewMode == ViewMode.history
        || viewMode == ViewMode.refs || viewMode == ViewMode.stashes || viewMode == ViewMode.reflog
    ) {
      applyControl(historyPanel.getComposite(), wtContainer);
      applyControl(graphSplitter, historyContainer);
      applyControl(graphChangesView, changesContainer);
    } else {
      throw new UncheckedException();
    }

    wtPanel.setScope(submoduleScope);
    historyPanel.isModeEnabled(viewMode);
  }

  /**
   * Any phase other than cloning, including null, shows the main area.
   */
  public void setState(@Nullable ProgressPhase state) {
    if (state == ProgressPhase.cloning) {
      rootSplitter.show(cloningView);
    } else {
      rootSplitter.show(rootComposite);
    }
  }

  /**
   * Sets the phase first, then fills every placeholder with its supplied control, and finally
   * applies the view mode. Stashes and reflog are filled only when both the placeholder and the
   * argument are non-null. A null cloningView leaves whatever that switcher already shows.
   */
  public void setControls(
      Control historyView,
      Control refsView,
      @Nullable Control stashesView,
      @Nullable Control reflogView,
      Control graphView,
      Control graphCommitView,
      Control graphFilesView,
      Control graphChangesView,
      Control wtFilesView,
      Control wtDirView,
      Control wtSubmodulesView,
      Control wtCommitView,
      Control wtChangesView,
      Control statusBarView,
      @Nullable Control cloningView,
      ViewMode viewMode,
      SubmoduleScope submoduleScope,
      @Nullable ProgressPhase state
  ) {
    setState(state);

    this.myHistoryView.show(historyView);

    this.refsView.show(refsView);
    if (this.stashesView != null && stashesView != null) {
      this.stashesView.show(stashesView);
    }
    if (this.reflogView != null && reflogView != null) {
      this.reflogView.show(reflogView);
    }

    this.graphView.show(graphView);

    this.graphCommitView.show(graphCommitView);

    this.graphFilesView.show(graphFilesView);

    this.graphChangesView.show(graphChangesView);

    this.wtFilesView.show(wtFilesView);

    this.wtDirView.show(wtDirView);

    this.wtSubmodulesView.show(wtSubmodulesView);

    this.wtCommitView.show(wtCommitView);

    this.wtChangesView.show(wtChangesView);

    this.statusBarView.show(statusBarView);

    if (cloningView != null) {
      this.cloningView.show(cloningView);
    }

    showView(viewMode, submoduleScope);
  }

  public void setMenuFiller(MenuFiller menuFiller) {
    this.menuFiller = menuFiller;
  }

  /** The drop-down menu of the refs view's item shows the options of the refs (tags) view. */
  public void attachTagsControl(@NotNull ActionHandler options) {
    setMenuFiller(new MenuFiller(options));
  }

  /**
   * Reads the wtDir panel, since it is registered first; viewPanels is never empty once the
   * constructor has run.
   */
  public int getFirstPanelChildCount() {
    final PanelSwitcher panelSwitcher = viewPanels.get(0);
    return panelSwitcher.getChildren().length;
  }

  /**
   * Passes each registered panel's stored name to Preconditions.check, so a mismatch identifies
   * which placeholder has a child count other than expectedCount.
   */
  public void checkChildCounts(int expectedCount) {
    for (PanelSwitcher viewPanel : viewPanels) {
      final String name = (String) viewPanel.getData("name");
      Preconditions.check(expectedCount == viewPanel.getChildren().length, name);
    }
  }

  public void addListener(On function) {
    listeners.add(function);
  }

  public boolean isLayout1() {
    return layout1Enabled;
  }

  /**
   * Saves the outgoing layout's weights before switching, so each layout keeps its own splitter
   * position; a request for the current layout, or one made while the option is off, does nothing.
   */
  public void setLayout1(boolean layout1) {
    if (!layoutActionsEnabled) {
      return;
    }

    if (layout1 == layout1Enabled) {
      return;
    }
    saveLayout();
    layout1Enabled = layout1;
    restoreLayout();
  }

  /**
   * For example, with layout 1 active the weights go to "std.layout.changesSplitWeight1Top" and
   * "...1Bottom". Only the first two entries of getWeights are stored, one per child of
   * changesSplitter.
   */
  public void saveLayout() {
    if (!layoutActionsEnabled) {
      return;
    }
    settings.putBoolean("std.layout.layout1", layout1Enabled);
    // each layout keeps its own changes splitter weights
    final String key = "std.layout.changesSplitWeight" + (layout1Enabled ? "1" : "2");
    final int[] weightsA = changesSplitter.getWeights();
    settings.putInt(key + "Top", weightsA[0]);
    settings.putInt(key + "Bottom", weightsA[1]);
  }

  private void restoreLayout() {
    if (!layoutActionsEnabled) {
      return;
    }
    final String prefix = "std.layout.changesSplitWeight" + (layout1Enabled ? "1" : "2");
    // Missing keys default to 1 and 1, giving an even split the first time a layout is used.
    changesSplitter.setWeights(new int[]{settings.getInt(prefix + "Top", 1), settings.getInt(prefix + "Bottom", 1)});
    // Relays out the splitter's children so the new weights take effect before listeners are
    // notified.
    changesSplitter.layout(false);
    listeners.fire(this);
  }

  private PanelSwitcher createPanel(String name, Composite parent) {
    final PanelSwitcher view = new PanelSwitcher(parent);
    // The "name" data key is what checkChildCounts reports on a mismatch.
    view.setData("name", name);
    viewPanels.add(view);
    return view;
  }

  /**
   * Calls show only when the control is not already active, so showView repeated with the same
   * mode does not switch panels again.
   */
  private void applyControl(Control control, PanelSwitcher panel) {
    if (panel.getActive() == control) {
      return;
    }
    panel.show(control);
  }

  /**
   * Static because it touches only its arguments. It installs the repo list's control, lays out,
   * and then attaches the view in that order.
   */
  private static void setupPanel(RepoList repoList, Control view, Composite container) {
    final PanelBinder panelBinder = PanelBinder.forComposite(container);
    panelBinder.setControl(repoList.getControl());
    panelBinder.layout();
    panelBinder.attach(view);
  }

}
