/*
 * Builds the local repositories panel: a header label and a repository list above a filter field
 * and a filtered repository tree, laid out in three columns of width 300 with gaps between them.
 * Editing the filter text builds a predicate over each repository's name and path and hands it to
 * the tree through a DelayedRunner. A null text removes the filter at once. Selection changes in
 * the tree drive RepoSelection, which has the panel fill its repository and node sets. Context
 * menu actions and the default action come from an ActionRegistry and are registered on the tree.
 */
package norterex;

import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LocalReposPanel implements SelectionProvider {
    private final RepoSet repoSet;
    private final Composite root;
    private final RepoList repoList;
    private final FilteredRepoTree repoTree;
    private final RepoSelection selection;
    /**
     * Package-visible so ClearFilterAction can clear it.
     */
    final FilterField filter;

    public LocalReposPanel(RepoSet repoSet, RepoNodeFactory repoNodeFactory, RepoSorter repoSorter, PatternFactory patternFactory, Composite composite) {
        this.repoSet = repoSet;
        this.root = SwtHelper.createComposite(composite);
        this.root.setData("miratra.border", (Object)Boolean.FALSE);
        this.filter = FilterField.create();
        Control control = this.filter.createControl("Filter", this.root);
        TreeScheme treeScheme = TreeScheme.DEFAULT;
        TreeSettings treeSettings = new TreeSettings(treeScheme);
        this.repoTree = new FilteredRepoTree(treeSettings, repoSet, treeScheme);
        Control control2 = this.repoTree.createControl(this.root);
        this.repoTree.configure(repoNodeFactory, repoSorter);
        this.repoTree.restoreState();
        this.repoTree.registerAction(new ClearFilterAction(this));
        // Shared by both branches of the listener below: a non-null text goes through schedule, a
        // null text through runNow.
        DelayedRunner delayedRunner = new DelayedRunner(50, control);
        this.filter.setChangeListener(() -> {
            // match the filter text against the repository name and path
            String string = this.filter.getText();
            // Any non-null text, including an empty one, builds a new predicate. Only null removes
            // the filter.
            if (string != null) {
                Predicate repoSetPredicate;
                repoSetPredicate = patternFactory.getPatternProvider(false).createPattern(string);
                PathFilterFactory pathFilterFactory = new PathFilterFactory(this, patternFactory, false);
                Predicate repoSetPredicate2 = pathFilterFactory.createFilter(string);
                // A repository passes if the text pattern matches its name or its path as a
                // string, or if the path filter matches its Path object. Any one of the three
                // tests is enough.
                Predicate predicate = (Predicate<RepoRef>) repoRef -> repoSetPredicate.test(repoRef.getName()) || repoSetPredicate.test(repoRef.getPath().toString()) || repoSetPredicate2.test(repoRef.getPath());
                // Each scheduled call applies the predicate built for the text at the time of that
                // edit.
                delayedRunner.schedule(() -> this.repoTree.setFilter(predicate));
            } else {
                delayedRunner.runNow(() -> this.repoTree.setFilter((Predicate)null));
            }
        });
        this.filter.bind(this.repoTree.getConfig().getFilterSettings());
        Label label = SwtHelper.createLabel("Local Repositories", this.root);
        label.setFont(DisplayServices.getFonts().getHeaderFont());
        this.repoList = RepoList.create(this.root);
        // The label and repository list are placed before the first nextRow, the filter field
        // after it, and the tree after the second nextRow. The filter field and the tree both span
        // the three columns.
        GridBuilder gridBuilder = GridBuilder.create(this.root);
        gridBuilder.addColumn(300);
        gridBuilder.addGap();
        gridBuilder.addColumn(300);
        gridBuilder.addGap();
        gridBuilder.addColumn(300);
        gridBuilder.addAligned(label, gridBuilder.prefRow(), 1, Alignment.END, Alignment.BEGIN);
        gridBuilder.addAligned(this.repoList.getControl(), gridBuilder.compactRow(), 3, Alignment.BEGIN, Alignment.FILL);
        gridBuilder.nextRow();
        gridBuilder.addSpanned(control, gridBuilder.prefRow(), 1, 1, 3);
        gridBuilder.nextRow();
        gridBuilder.addSpanned(control2, gridBuilder.fillRow(), 1, 1, 3);
        // paint a one pixel frame around the repository tree
        this.root.addListener(9, event -> {
            // SWT event type 9 is Paint. The three rectangles draw a line across the full width
            // just above the tree and vertical lines just left and right of it; no bottom edge is
            // drawn.
            Point point = this.root.getSize();
            Point point2 = control2.getLocation();
            Point point3 = control2.getSize();
            event.gc.setBackground(ColorUtils.getBorderColor((Control)this.root));
            event.gc.fillRectangle(0, point2.y - 1, point.x, 1);
            event.gc.fillRectangle(point2.x - 1, point2.y, 1, point3.y);
            event.gc.fillRectangle(point2.x + point3.x, point2.y, 1, point3.y);
        });
        // Created last, because the RepoSelection constructor calls addChangeListener, which uses
        // repoTree.
        this.selection = new RepoSelection(this);
    }

    public Control getControl() {
        return this.root;
    }

    public RepoSelection getSelection() {
        return this.selection;
    }

    public void setListState(ListState listState) {
        this.repoList.setState(listState);
    }

    public void addChangeListener(Runnable runnable) {
        this.repoTree.addSelectionListener(runnable);
    }

    /**
     * RepoSelection calls this with its own cleared sets, repositories first and nodes second, and
     * the tree fills them.
     */
    public void updateRepos(Set set, Set set2) {
        this.repoTree.fillSelection(set, set2);
    }

    /**
     * Fetches four actions from the registry and registers each one on the tree. The default-repo
     * action is also the tree's default action. The menu is built each time the builder runs:
     * default and alternate actions, a separator, the two manage actions, a separator, then
     * MenuFiller's items for the current selection.
     */
    public void populateMenu(ActionRegistry actionRegistry, RepoSet repoSet, Callback callback) {
        final ActionBase actionBase = this.addAction(actionRegistry, MenuIds.DEFAULT_REPO_ACTION);
        ActionBase actionBase2 = this.addAction(actionRegistry, MenuIds.MANAGE_REPO_ACTION);
        final ActionBase actionBase3 = this.addAction(actionRegistry, MenuIds.ALTERNATE_REPO_ACTION);
        final ActionBase actionBase4 = this.addAction(actionRegistry, MenuIds.MANAGE_REPO_EXTRA_ACTION);
        final MenuFiller menuFiller = new MenuFiller(repoSet, callback);
        this.repoTree.setDefaultAction(actionBase, false);
        this.repoTree.setMenuBuilder(new MenuBuilder(menu -> {
            menu.addDefault(actionBase);
            menu.add(actionBase3);
            menu.addSeparator();
            menu.add(actionBase2);
            menu.add(actionBase4);
            menu.addSeparator();
            MenuContext menuContext = new MenuContext(this.selection.getRepos(), this.selection.getNodes());
            menuFiller.fill(menuContext, menu);
        }));
    }

    @Nullable
    public RepoNode getSelectedNode() {
        return this.repoTree.getSelectedNode();
    }

    public void refresh() {
        this.repoTree.refresh();
    }

    public void selectRepo(@NotNull RepoRef repoRef) {
        // Puts the repository into the tree at the location the tree returns for it.
        this.repoTree.put(repoRef, this.repoTree.locate((RepoItem)repoRef));
    }

    public void removeRepo(@NotNull RepoRef repoRef) {
        this.repoTree.remove(repoRef);
    }

    public SelectionState getSelectionState() {
        RepoNode repoNode = this.getSelectedNode();
        // With no selected node, both parts are null. Otherwise they are the node's repository and
        // group.
        return repoNode == null ? new SelectionState(null, null) : new SelectionState(repoNode.getRepo(), repoNode.getGroup());
    }

    public void setSelection(Set set) {
        this.repoTree.setSelection(set);
    }

    public void clear() {
        this.filter.clear();
        this.repoTree.reset();
    }

    /**
     * Returns a new FilterAction on each call.
     */
    public ActionBase createToolbar() {
        return new FilterAction(this.repoTree, this.repoSet);
    }

    /**
     * Each action taken from the registry is also registered on the tree before the menu uses it.
     */
    private ActionBase addAction(ActionRegistry actionRegistry, ActionKey actionKey) {
        ActionBase actionBase = actionRegistry.getAction(actionKey);
        this.repoTree.registerAction(actionBase);
        return actionBase;
    }
}
