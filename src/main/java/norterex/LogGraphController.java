/*
 * Drives a commit-log graph table: it holds the current log filter with its version, the active
 * log source, the graph state and the row selection, and pushes new rows into the table through
 * updateFilter. createTable builds the table, row holder and progress binding, so most instance
 * methods that touch the table need it to have run first; applyPendingState is the one that copes
 * with a missing table. Changes reach registered callers through three listener lists, a
 * graph-state list and two plain listener lists. Static helpers choose and order the ref labels
 * shown on a row, build tooltip text from commit messages, and compare selection snapshots.
 * Private helpers choose which rows to select after the row list is replaced.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogGraphController implements AnchorProvider, DisposableView {
   /**
    * Read once during class initialisation; the static block at the end of the class uses it, and
    * since static initialisers run in textual order it is already set there.
    */
   private static final boolean useGraphFlag = (new GraphFlagProperty()).isEnabled();
   public static final com.miratra.q.core.prop.BoolPropDesc graphPropDesc = new GraphBoolProp();
   static final Logger2 statisticsKey = LogFactory.getLogger("norterex.statistics.loggraphtable");
   static final com.miratra.q.core.prop.IntPropDesc graphPropDescI = new GraphIntProp();
   private static final boolean useSelectionFlag = (new SelectionFlagProperty()).isEnabled();
   static final com.miratra.q.core.prop.BoolPropDesc selectionPropDesc = new SelectionBoolProp();
   private static final com.miratra.q.core.prop.BoolPropDesc revelationSetting = new RevelationBoolProp();
   private static final com.miratra.q.core.prop.IntPropDesc contentLimitDesc = new ContentLimitProp();
   private static final com.miratra.q.core.prop.BoolPropDesc shortcutSetting = new ShortcutBoolProp();
   private static final Logger2 selectionKey = LogFactory.getLogger("norterex.log.revelation.selection");
   public static final ActionRegistry selectionRefs;
   /**
    * Preference key for showAllRefs, kept apart for subtree and root logs; the show-selected-refs
    * menu action gets the same key.
    */
   private final String refPrefsKey;
   private final SettingsStore prefs;
   private final ListenerList rowsChangedEvents;
   private final ListenerList rowSelectionEvents;
   private final ListenerList commitEvents;
   private final List rowSelectionListeners;
   private final ProgressGroup graphProgressGroup;
   private final Progress graphProgress;
   /**
    * The source given to the constructor; it stays fixed while logSource may later be swapped by
    * setLogSource or updateFilter.
    */
   private final LogSource baseSource;
   private final List contentListeners;
   private final ListenerList graphStateEvents;
   final boolean subtreeMode;
   private final AppContext context;
   private final RefLookup refLookup;
   final ProgressSink progressSink;
   private final LogTableSupport logSourceLoader;
   private final RefFilterSource refFilterSource;
   @NotNull
   private final ActionRegistry actionRegistry;
   final boolean detailedMode;
   private Reveler reveler;
   private LogTableSupport refActions;
   /**
    * Null until createTable runs, so methods that use it fail before then.
    */
   GraphTable table;
   private LogSource logSource;
   /**
    * Starts from the stored preference, is overwritten by updateFilter and setShowAllRefs, and is
    * what useSelectionRevelation returns.
    */
   boolean showAllRefs;
   @Nullable
   ObjectLookup filter;
   /**
    * Version of filter when it was last applied, or 0 when filter is null.
    */
   private int filterVersion;
   private boolean loading;
   /**
    * Holds a pending-state request made before the table exists; createTable passes it on to the
    * new table.
    */
   private boolean pendingState;
   /**
    * Created inside the private createTable, so refreshGraph and the progress binding need that to
    * have run.
    */
   RowHolder rowHolder;
   /**
    * Starts as GraphState.EMPTY and is replaced by setGraphState or, when the root id changes, by
    * updateGraphState.
    */
   private GraphState graphState;
   private ProgressBinding progressBinding;
   /**
    * Recomputed by updateGraphState on each filter update.
    */
   boolean hasConflictRows;
   Set pinnedRefs;
   private boolean filtered;
   /**
    * Repository ids of the rows selected when selection mode was entered; pickSavedRows fills it
    * on entry and empties it when it restores them.
    */
   private Set savedRefs;

   /**
    * Builds the ref labels to show for a row. Refs resolved from a tracked branch come first; the
    * other refs are filtered, refs named as the master of an accepted ref are added back, and that
    * group is sorted and appended.
    */
   public static List collectCommitRows(@NotNull LogGraphNode row, @NotNull RefFilter filter, @NotNull ObjectLookup objectLookup, boolean ignoreRevelation) {
      if (row == null) {
         throwNullCheckError(0);
      }

      if (filter == null) {
         throwNullCheckError(1);
      }

      if (objectLookup == null) {
         throwNullCheckError(2);
      }

      TrackedBranch branchAndName = row.getTrackedBranch();
      List result = new ArrayList();
      List orig = row.getRefs();
      List snipRefs;
      // With a tracked branch, its resolved refs lead the result and any row ref matching its
      // upstream is dropped from the rest; without one, all of the row's refs go on to filtering.
      if (branchAndName != null) {
         result.addAll((Collection)TrackedRefResolver.resolve((IdSource)row.getSourceId(), branchAndName, objectLookup.getRepositoryState().getCommitLookup(), objectLookup.getRepositoryState().getBranchLookup(), true).refs);
         UpstreamRef upstream = branchAndName.getUpstream();
         snipRefs = new ArrayList();
         Iterator ir = orig.iterator();

         while(ir.hasNext()) {
            RefLabel ref = (RefLabel)ir.next();
            if (!UpstreamRef.matches(ref.getName(), upstream)) {
               snipRefs.add(ref);
            }
         }
      } else {
         snipRefs = orig;
      }

      List only = new ArrayList();
      Set masters = new HashSet();
      Iterator it = snipRefs.iterator();

      RefLabel ref;
      RefName refName;
      while(it.hasNext()) {
         ref = (RefLabel)it.next();
         refName = ref.getName();
         // A ref is kept if the filter accepts it, or, when ignoreRevelation is set, if it is not
         // a flow ref or the static selection flag is on.
         if (filter.accepts(ref, objectLookup) || ignoreRevelation && (!FlowRefClassifier.isFlowRef(refName) || useSelectionFlag)) {
            only.add(ref);
            RefName lead = ref.getMasterName();
            if (lead != null) {
               masters.add(lead);
            }
         }
      }

      // Second pass: a ref skipped above is still added when it is the master of a kept ref. For
      // example, if ref A is kept and names M as its master, M is added even when the filter
      // rejected it; the contains check stops a ref from being added twice.
      it = snipRefs.iterator();

      while(it.hasNext()) {
         ref = (RefLabel)it.next();
         if (masters.contains(ref.getName()) && !only.contains(ref)) {
            only.add(ref);
         }
      }

      // Only the filtered refs are sorted; the tracked-branch refs keep their place at the front.
      result.addAll(RefLabelSorter.sort(only, objectLookup.getRepositoryState().getCommitLookup()));
      return result;
   }

   /**
    * Records the repository ids of the selected rows in iteration order; rows that share an id
    * collapse into one entry.
    */
   @NotNull
   public static SelectionState snapshotSelection(@NotNull LogGraphController graph) {
      if (graph == null) {
         throwNullCheckError(3);
      }

      Set idSources = new LinkedHashSet();
      Iterator row = graph.getRowSet().iterator();

      while(row.hasNext()) {
         LogGraphNode row1 = (LogGraphNode)row.next();
         idSources.add((IdSource)row1.getRepositoryId());
      }

      return new SelectionState(idSources);
   }

   /**
    * Reports a change when there is no earlier snapshot or when the two id sets differ; the
    * comparison uses the sets' own equals, which also covers order only if the set type does.
    */
   public static boolean hasSelectionChanged(@Nullable SelectionState prev, LogGraphController graph) {
      SelectionState curr = snapshotSelection(graph);
      selectionKey.debug("Old selection state: " + prev + ", new state: " + curr);
      return prev == null || !Objects.equals(prev.repositories, curr.repositories);
   }

   /**
    * Appends the commit summary to the tooltip content in the theme's style; when rowBuilder is
    * null nothing is appended.
    */
   public static void appendRefTooltip(@Nullable CommitDetails rowBuilder, @Nullable Theme row, @NotNull TooltipBuilder tooltipBuilder, @NotNull Content msgBuilder) {
      if (tooltipBuilder == null) {
         throwNullCheckError(4);
      }

      if (msgBuilder == null) {
         throwNullCheckError(5);
      }

      if (rowBuilder != null) {
         TooltipBuilder.append(rowBuilder.getSummary(), tooltipBuilder.getStyle(row), msgBuilder);
         // If the full message holds more text than the summary and the shortcut setting is on,
         // the content is marked incomplete and an ellipsis is appended in the secondary style.
         if (hasHiddenTrailingText(rowBuilder) && shortcutSetting.getBoolean()) {
            msgBuilder.setComplete(false);
            msgBuilder.append(TextConstants.ELLIPSIS, Styles.SECONDARY);
         }

      }
   }

   /**
    * Appends the full commit message, cut to the configured limit, when abbreviate is set or the
    * message holds more than its summary; otherwise, or for a null rowBuilder, nothing is
    * appended.
    */
   public static void appendTruncatedRef(@Nullable CommitDetails rowBuilder, @Nullable Theme row, @NotNull TooltipBuilder tooltipBuilder, boolean abbreviate, @NotNull Content msgBuilder) {
      if (tooltipBuilder == null) {
         throwNullCheckError(6);
      }

      if (msgBuilder == null) {
         throwNullCheckError(7);
      }

      if (rowBuilder != null) {
         if (abbreviate || hasHiddenTrailingText(rowBuilder)) {
            String message = rowBuilder.getMessage();
            int maxLength = contentLimitDesc.getInt();
            // A limit of 0 turns the message off entirely rather than showing an empty string.
            if (maxLength == 0) {
               return;
            }

            // With a limit of 5, "abcdefgh" becomes "abcde" followed by the ellipsis; a message of
            // exactly 5 characters is left as it is.
            if (message.length() > maxLength) {
               message = message.substring(0, maxLength) + TextConstants.ELLIPSIS;
            }

            TooltipBuilder.append(message, tooltipBuilder.getStyle(row), msgBuilder);
         }

      }
   }

   /**
    * Does not create the table; createTable must be called before the table-based methods are
    * used.
    */
   public LogGraphController(boolean subtreeMode, @NotNull AppContext context, @NotNull RefLookup refLookup, @NotNull RefFilterSource refFilterSource, @NotNull LogSource logSource, @NotNull SettingsStore prefs, @NotNull MainWindowDelegate mainDelegate, @NotNull ProgressSink progressSink, @NotNull ActionRegistry actionRegistry, boolean detailedMode) {
      // Listener lists and empty defaults are set before the null checks, so every final field is
      // assigned ahead of any argument check that throws.
      this.rowsChangedEvents = new ListenerList();
      this.rowSelectionEvents = new ListenerList();
      this.commitEvents = new ListenerList();
      this.rowSelectionListeners = new ArrayList();
      this.contentListeners = new ArrayList();
      this.graphStateEvents = new ListenerList();
      this.graphState = GraphState.EMPTY;
      this.pinnedRefs = Collections.emptySet();
      this.savedRefs = Collections.emptySet();
      if (context == null) {
         throwNullCheckError(8);
      }

      if (refLookup == null) {
         throwNullCheckError(9);
      }

      if (refFilterSource == null) {
         throwNullCheckError(10);
      }

      if (logSource == null) {
         throwNullCheckError(11);
      }

      if (prefs == null) {
         throwNullCheckError(12);
      }

      if (mainDelegate == null) {
         throwNullCheckError(13);
      }

      if (progressSink == null) {
         throwNullCheckError(14);
      }

      if (actionRegistry == null) {
         throwNullCheckError(15);
      }

      this.prefs = prefs;
      this.graphProgressGroup = new ProgressGroup("logGraph");
      this.graphProgress = this.graphProgressGroup.createProgress(3, 200, "graphProgress");
      this.logSource = logSource;
      this.baseSource = logSource;
      this.detailedMode = detailedMode;
      this.refPrefsKey = "log.dvcs.showAllRefs." + (subtreeMode ? "subtreeLog" : "rootLog");
      // Defaults to true for the root log and false for a subtree log when no value is stored.
      this.showAllRefs = prefs.getBoolean(this.refPrefsKey, !subtreeMode);
      this.subtreeMode = subtreeMode;
      this.context = context;
      this.refLookup = refLookup;
      this.progressSink = progressSink;
      // The same LogTableSupport object is also stored as refActions, so setRefActionsSource adds
      // listeners to it.
      this.logSourceLoader = new LogTableSupport(context, "log.git", prefs, mainDelegate);
      this.refFilterSource = refFilterSource;
      this.actionRegistry = actionRegistry;
      this.setRefActions(this.logSourceLoader);
   }

   @Override
   @NotNull
   public List getAnchors() {
      List anchors = this.graphState.getAnchors();
      if (anchors == null) {
         throwNullCheckError(16);
      }

      return anchors;
   }

   /**
    * Delegates to the table, so it cannot be used before createTable.
    */
   @Override
   public final boolean isDisposed() {
      return this.table.isDisposed();
   }

   @NotNull
   public LogSource getLogSource() {
      LogSource source = this.logSource;
      if (source == null) {
         throwNullCheckError(17);
      }

      return source;
   }

   /**
    * Switches the source only when a different object is given; the old source has its filter
    * cleared before the new one receives the current filter, so only the active source is bound to
    * it.
    */
   public void setLogSource(@NotNull LogSource logSource) {
      if (logSource == null) {
         throwNullCheckError(18);
      }

      if (logSource != this.logSource) {
         this.logSource.setFilter((ObjectLookup)null);
         this.logSource = logSource;
         this.logSource.setFilter(this.filter);
         this.table.refresh();
         // Listeners added through addCommitListener are notified here, with this controller as
         // the event.
         this.rowsChangedEvents.fire(this);
      }
   }

   @NotNull
   public final LogSource getBaseSource() {
      LogSource source = this.baseSource;
      if (source == null) {
         throwNullCheckError(19);
      }

      return source;
   }

   public void refreshGraph() {
      this.rowHolder.update();
   }

   public void setFiltered(boolean filtered) {
      this.filtered = filtered;
      this.logSourceLoader.setFiltered(filtered);
   }

   @NotNull
   public GraphState getGraphState() {
      GraphState state = this.graphState;
      if (state == null) {
         throwNullCheckError(20);
      }

      return state;
   }

   /**
    * Equal states are ignored; otherwise graph listeners get the new state before the rows are
    * refreshed.
    */
   public void setGraphState(@NotNull GraphState state) {
      if (state == null) {
         throwNullCheckError(21);
      }

      if (!Objects.equals(state, this.graphState)) {
         this.graphState = state;
         this.graphStateEvents.fire(state);
         this.refreshRows();
      }
   }

   public void addGraphListener(@NotNull ChangeListener listener) {
      if (listener == null) {
         throwNullCheckError(22);
      }

      this.graphStateEvents.add(listener);
   }

   /**
    * Needs the binding made in createTable.
    */
   public void dispatchEvent(ProgressEvent type) {
      this.progressBinding.dispatch(type);
   }

   /**
    * Does nothing without a filter. It first looks for a loaded row carrying a label with this
    * name and selects it; failing that, it asks the given revealer to show the first repository
    * whose refs contain the name, and it warns the user only when neither search finds it.
    */
   public void revealRef(RefName ref, RefRevealer reveler, WindowContext context) {
      if (this.filter != null) {
         Iterator rows = this.getRows().iterator();

         while(rows.hasNext()) {
            LogGraphNode row = (LogGraphNode)rows.next();
            Iterator refIt = row.getRefs().iterator();

            while(refIt.hasNext()) {
               RefLabel current = (RefLabel)refIt.next();
               if (current.getName().equals(ref)) {
                  this.selectRow(row);
                  return;
               }
            }
         }

         RefMap refMap = this.filter.getRepositoryState().getRefMap();
         Iterator idIt = refMap.getRepositories().iterator();

         while(idIt.hasNext()) {
            IdSource id = (IdSource)idIt.next();
            if (refMap.getRefs(id).contains(ref)) {
               // RevealMode.SET is used with a selection made of just this ref.
               RevealRequest repository = new RevealRequest(id, RefSelection.of(ref), RevealMode.SET);
               reveler.reveal(repository);
               return;
            }
         }

         MessageDialogs.showWarning("sgLogGraphTableRefNotFound", "Ref not found", "Ref '" + ref.getDisplayName() + "' isn't known in the graph.", null, false, context);
      }
   }

   public void setPinnedRefs(@NotNull Set pinnedRefs) {
      if (pinnedRefs == null) {
         throwNullCheckError(23);
      }

      this.pinnedRefs = pinnedRefs;
   }

   /**
    * Returns the selected rows sorted by row index, not every row in the table.
    */
   @NotNull
   public final List getVisibleRows() {
      List rows = this.sortRowsByIndex();
      if (rows == null) {
         throwNullCheckError(24);
      }

      return rows;
   }

   public final List getRows() {
      return this.table.getRows();
   }

   public final void addContentListener(@NotNull ContentListener listener) {
      if (listener == null) {
         throwNullCheckError(25);
      }

      this.contentListeners.add(listener);
   }

   public final GraphTable getTable() {
      return this.table;
   }

   /**
    * The synchronized check lets only a real change through, so repeated calls with the same value
    * leave the progress and listeners untouched.
    */
   public final void setLoading(boolean loading) {
      synchronized(this) {
         if (this.loading == loading) {
            return;
         }

         this.loading = loading;
      }

      // Progress activity and the content notification happen outside the lock; the notification
      // is queued through UiExecutor.runAsync rather than made within this call.
      this.graphProgress.setActive(loading);
      Runnable runnable = () -> {
         this.notifyContentChanged();
      };
      UiExecutor.runAsync(runnable, this);
   }

   public final boolean hasLogFilter() {
      return this.filter != null;
   }

   @Nullable
   public final ObjectLookup getLogFilter() {
      return this.filter;
   }

   public final boolean isSameFilter(@Nullable ObjectLookup filter) {
      return this.isFilterUnchanged(filter);
   }

   /**
    * Applies a new filter and returns notSet when it is unchanged or the table is disposed,
    * updated when the table reports its rows changed, and set otherwise.
    */
   public final UpdateResult updateFilter(@Nullable ObjectLookup filter, @Nullable SelectionHint selectedRows, boolean graphChanged, boolean showAllRefs, @Nullable LogSource newSource, @Nullable UpdateRowsParams updateRowsParams) {
      if (this.isFilterUnchanged(filter)) {
         return UpdateResult.notSet;
      } else {
         // Must be computed before this.filter is overwritten, since it compares the old filter's
         // scope with the new one; it is true only when both filters are non-null and their scopes
         // differ.
         boolean replaceRefSel = filter != null && this.filter != null && this.filter.getScope() != filter.getScope();
         // Filter, version and showAllRefs are recorded even when the table turns out to be
         // disposed.
         this.filter = filter;
         this.filterVersion = filter != null ? filter.getVersion() : 0;
         this.showAllRefs = showAllRefs;
         if (this.isDisposed()) {
            return UpdateResult.notSet;
         } else {
            // The old source gives up the filter before being replaced, as in setLogSource.
            if (newSource != null && newSource != this.logSource) {
               this.logSource.setFilter((ObjectLookup)null);
               this.logSource = newSource;
            }

            List newRows = filter != null ? filter.getRows() : Collections.emptyList();
            // Runs before setRows so that hasConflictRows and the graph state already match the
            // new rows.
            this.updateGraphState(newRows, filter);
            this.logSource.setFilter(filter);
            boolean wasUpdated = this.table.setRows(newRows, replaceRefSel || graphChanged, selectedRows, updateRowsParams);
            // The table counts as complete when there is no filter or the filter says it is
            // complete.
            this.table.setComplete(filter == null || filter.isComplete());
            // Listeners added through addSelectionListener are notified here.
            this.commitEvents.fire(this);
            return wasUpdated ? UpdateResult.updated : UpdateResult.set;
         }
      }
   }

   /**
    * Non-null only when exactly one row is selected; that row is cast to CommitRow.
    */
   @Nullable
   public final CommitRow getSingleCommit() {
      List rows = this.getVisibleRows();
      return rows.size() == 1 ? (CommitRow)rows.get(0) : null;
   }

   @Nullable
   public CommitRow getSelectedCommit() {
      return (CommitRow)this.table.getFocusedItem();
   }

   /**
    * Returns the first table row whose repository id equals repo; a null repo matches a row with a
    * null id.
    */
   @Nullable
   public final LogGraphNode findRowByRef(@Nullable IdSource repo) {
      Iterator rows = this.getRows().iterator();

      LogGraphNode row;
      do {
         if (!rows.hasNext()) {
            return null;
         }

         row = (LogGraphNode)rows.next();
      } while(!Objects.equals(row.getRepositoryId(), repo));

      return row;
   }

   public final void setReveler(@NotNull Reveler reveler) {
      if (reveler == null) {
         throwNullCheckError(26);
      }

      this.reveler = reveler;
   }

   /**
    * Builds the table and then wires it: pending state, selection and content callbacks, and the
    * progress group's control. The progress binding is made last because it needs the table and
    * the row holder created on the way.
    */
   public final void createTable(Composite table, RefFilter filter, TabData tabData) {
      this.table = this.createTable(new LogGraphContent(this, filter, tabData), table);
      this.table.setPendingState(this.pendingState);
      this.table.addSelectionCallback((RowSelectionCallback)() -> {
         this.notifyRowSelection();
      });
      this.table.addContentCallback((ContentCallback)() -> {
         this.notifyContentChanged();
      });
      this.graphProgressGroup.setControl(this.table.getControl());
      this.progressBinding = this.createProgressBinding(this.graphProgressGroup, this.table);
   }

   public final void addRowSelectionListener(RowSelectionListener listener) {
      this.rowSelectionListeners.add(listener);
   }

   /**
    * Before createTable the request is only stored in pendingState; afterwards it goes straight to
    * the table.
    */
   public final void applyPendingState() {
      if (this.table == null) {
         this.pendingState = true;
      } else {
         this.table.setPendingState(true);
      }

   }

   public Set getRowSet() {
      return this.table.getSelectedRows();
   }

   @Nullable
   public LogGraphNode getSelectedRow() {
      return (LogGraphNode)this.table.getSelectedRow();
   }

   public final List sortRowsByIndex() {
      return CollectionUtil.sorted(this.getRowSet(), Comparator.comparingInt(LogGraphNode::getIndex));
   }

   public final void setSelection(List rows, boolean keepOld) {
      this.table.setSelection(keepOld, rows);
   }

   public final void clearSelectionRows() {
      this.table.clearSelection();
   }

   public void rebuildTable() {
      this.table.rebuild();
   }

   public final void refreshRows() {
      this.table.refresh();
   }

   /**
    * Adds the row to the selection, keeping what was already selected, and then rebuilds the
    * table.
    */
   public final void selectRow(LogGraphNode row) {
      this.setSelection(Collections.singletonList(row), true);
      this.rebuildTable();
   }

   /**
    * On double-click the ref label under the pointer is looked up; a ref is passed on only when it
    * exists, has a name and is not synthetic, otherwise the listener gets null with the row's id
    * and graph node. A null row is ignored.
    */
   public final void addDoubleClickHandler(DoubleClickListener listener, boolean attachHandler) {
      this.table.setDoubleClickHandler((DoubleClickHandler)(rowIndex, x, y) -> {
         LogGraphNode row = (LogGraphNode)rowIndex;
         if (row != null) {
            RefHit ref = this.findRefAt(new Point(x, y), row);
            RefName refName = ref != null ? ref.getRefName() : null;
            boolean fake = ref != null && ref.isSynthetic();
            GraphNode graph = row.getGraphNode();
            listener.notifyDoubleClick((IdSource)row.getRepositoryId(), refName != null && !fake ? ref : null, graph);
         }
      });
      if (attachHandler) {
         // With attachHandler set, keyboard input is routed to the same listener through a key
         // adapter.
         this.table.addInputListener(new DoubleClickKeyAdapter(this, listener));
      }

   }

   /**
    * Adds to the list fired by setLogSource.
    */
   public final void addCommitListener(ChangeListener listener) {
      this.rowsChangedEvents.add(listener);
   }

   /**
    * Adds to the list fired by setShowAllRefs.
    */
   public final void addRefreshListener(ChangeListener listener) {
      this.rowSelectionEvents.add(listener);
   }

   /**
    * Adds to the list fired by updateFilter.
    */
   public final void addSelectionListener(ChangeListener listener) {
      this.commitEvents.add(listener);
   }

   public final void linkParentProgress(ProgressGroup progress) {
      progress.addChild(this.graphProgressGroup, 5, "logGraphParent");
   }

   @NotNull
   public final Progress createProgress(int statKey, int delay, String parentKey) {
      Progress progress = this.graphProgressGroup.createProgress(statKey, delay, parentKey);
      if (progress == null) {
         throwNullCheckError(27);
      }

      return progress;
   }

   public final Control getControl() {
      return this.table.getControl();
   }

   public final void setPopupMenu(MenuAction menu) {
      this.table.setPopupMenu(menu);
   }

   public final boolean useSelectionRevelation() {
      return this.showAllRefs;
   }

   /**
    * A real change refreshes the rows and then fires the listeners added through
    * addRefreshListener.
    */
   public final void setShowAllRefs(boolean showAllRefs) {
      if (showAllRefs != this.showAllRefs) {
         this.showAllRefs = showAllRefs;
         this.refreshRows();
         this.rowSelectionEvents.fire(this);
      }
   }

   public final void initEvents(@NotNull LogNavigator logNavigator) {
      if (logNavigator == null) {
         throwNullCheckError(28);
      }

      // The source is given as a supplier, so navigation always reads the source current at that
      // moment, including one swapped in later.
      TableNavigation.install(this.table, 2, logNavigator, null, () -> {
         return this.logSource;
      });
      TableKeySupport.install(this.table, new LogGraphKeyListener(this, logNavigator));
   }

   public final TableNavigator createNavigator() {
      return new TableNavigator(this.table);
   }

   public final void setRefActionsSource(ColumnListener source) {
      this.refActions.addListener(source);
   }

   public final MenuAction createSelectOnlyMenu() {
      return new ShowSelectedRefsAction("Show Only Selected Branches and Tags", this.prefs, this.refPrefsKey, this);
   }

   /**
    * Only the first chunk at x whose data is a ref label is looked at; if that label is not
    * clickable the result is null even when later chunks hold refs. The hit carries the
    * controller's filtered flag.
    */
   @Nullable
   public RefHit findRefAt(Point point, LogGraphNode row) {
      Iterator chunks = row.getLabelLayout().getChunksAt(point.x).iterator();

      LabelChunk chunk;
      do {
         if (!chunks.hasNext()) {
            return null;
         }

         chunk = (LabelChunk)chunks.next();
      } while(!(chunk.getData() instanceof RefLabel));

      RefLabel branchRef = (RefLabel)chunk.getData();
      if (!branchRef.isClickable()) {
         return null;
      } else {
         return RefHit.create(branchRef.getName(), branchRef.getMasterName(), branchRef.getKind(), branchRef.getTarget(), branchRef.getDisplayText(), this.filtered);
      }
   }

   /**
    * A row missing from the table is handed to the revealer by repository id, without a ref
    * selection and only when both the revealer and the id are non-null. A row in the table is
    * added to the selection, which is kept.
    */
   public void revealRow(@NotNull LogGraphNode row, boolean replaceRefSel, RevealMode refSelection) {
      if (row == null) {
         throwNullCheckError(29);
      }

      if (!this.table.getRows().contains(row)) {
         IdSource refName = (IdSource)row.getRepositoryId();
         if (this.reveler != null && refName != null) {
            RevealRequest reveler = new RevealRequest(refName, null, refSelection);
            this.reveler.reveal(reveler);
         }
      } else {
         List currentSel = new ArrayList();
         currentSel.add(row);
         // With replaceRefSel the table's lead row, if any, is added to the selection as well.
         if (replaceRefSel) {
            LogGraphNode rebuild = (LogGraphNode)this.table.getLeadRow();
            if (rebuild != null) {
               currentSel.add(rebuild);
            }
         }

         this.table.setSelection(true, currentSel);
      }

   }

   /**
    * Unchanged means the same filter object and no newer version. For example, the same filter
    * with stored version 4 now at version 5 counts as changed, and two null filters count as
    * unchanged.
    */
   private boolean isFilterUnchanged(@Nullable ObjectLookup filter) {
      int newVersion = filter != null ? filter.getVersion() : 0;
      return this.filter == filter && this.filterVersion >= newVersion;
   }

   /**
    * Sets hasConflictRows from the new rows and keeps the graph state in step with the filter's
    * root id.
    */
   private void updateGraphState(@NotNull List rows, @Nullable ObjectLookup filter) {
      if (rows == null) {
         throwNullCheckError(30);
      }

      this.hasConflictRows = false;
      // When the integer property equals 1, rows whose working-tree status is NONE do not set the
      // flag; otherwise any row with a working-tree state does.
      boolean ignoreAheadRows = graphPropDescI.getInt() == 1;
      Iterator groupsFile = rows.iterator();

      while(groupsFile.hasNext()) {
         LogGraphNode group = (LogGraphNode)groupsFile.next();
         WorkingTreeState status = group.getWorkingTreeState();
         if (status != null && (!ignoreAheadRows || status.getStatus() != ChangeStatus.NONE)) {
            this.hasConflictRows = true;
         }
      }

      IdSource repositoryGroup = filter != null ? filter.getRepositoryState().getRootId() : null;
      // A new state with the root id as its only anchor is made only when the root changes; it is
      // assigned directly, so graph listeners are not fired here as they are in setGraphState.
      if (!Objects.equals(this.graphState.getRootId(), repositoryGroup)) {
         this.graphState = new GraphState(repositoryGroup, CollectionUtil.listOf(repositoryGroup));
      }

   }

   private GraphTable createTable(TableContent content, Composite parent) {
      // Gives a row a descriptor built from the ref entries of its repository in the current
      // filter's snapshot, or null when the row has no id, there is no filter or no entries are
      // found.
      DescriptorFactory descriptorFactory = (node) -> {
         IdSource repository = (IdSource)((LogGraphNode)node).getRepositoryId();
         if (repository == null) {
            return null;
         }

         ObjectLookup currentFilter = this.filter;
         if (currentFilter == null) {
            return null;
         } else {
            List refNames = this.refLookup.findEntries(currentFilter.getSnapshot(), repository);
            if (refNames.isEmpty()) {
               return null;
            } else {
               boolean mine = false;

               RefEntry name;
               // The update clause runs after each entry is read, so mine ends up true if any
               // entry is its own.
               for(Iterator entries = refNames.iterator(); entries.hasNext(); mine |= name.isOwn()) {
                  name = (RefEntry)entries.next();
               }

               return new RefEntryDescriptor(refNames, mine, this.context);
            }
         }
      };
      TooltipBuilder tooltipBuilder = new TooltipBuilder();
      RefLabelFactory refLabelFactory = new RefLabelFactory(this, tooltipBuilder);
      // The row holder is shared by the label factory and later by the progress binding.
      this.rowHolder = new RowHolder(refLabelFactory);
      ContentProvider contentProvider = new LogGraphContentProvider(this, content, descriptorFactory, this.refFilterSource, this.actionRegistry, parent, refLabelFactory, tooltipBuilder);
      List sources = this.logSourceLoader.createColumns(contentProvider);
      TableModel model = new TableModel(sources, contentProvider);
      GraphTable table = new LogGraphTable(this, parent, model, contentProvider);
      // The viewer exists only once the table is built, so the provider receives it afterwards;
      // the column setup is then installed on the table and its stored state restored.
      contentProvider.setViewer(table.getViewer());
      this.logSourceLoader.install(table, model);
      this.logSourceLoader.restore();
      TableSupport.install(table, new LogGraphTableConfigurer());
      return table;
   }

   /**
    * Uses rowHolder, so it must run after the private createTable.
    */
   @NotNull
   private ProgressBinding createProgressBinding(ProgressGroup group, GraphTable table) {
      ProgressBinding binding = ProgressBinding.create(table, new DefaultProgressRenderer(), this.rowHolder, group, new LogGraphProgressListener(this));
      if (binding == null) {
         throwNullCheckError(31);
      }

      return binding;
   }

   /**
    * Instance entry point to collectCommitRows with the same arguments and checks.
    */
   final List collectRowsFor(@NotNull LogGraphNode row, @NotNull RefFilter filter, @NotNull ObjectLookup objectLookup, boolean ignoreRevelation) {
      if (row == null) {
         throwNullCheckError(32);
      }

      if (filter == null) {
         throwNullCheckError(33);
      }

      if (objectLookup == null) {
         throwNullCheckError(34);
      }

      return collectCommitRows(row, filter, objectLookup, ignoreRevelation);
   }

   private void setRefActions(LogTableSupport refActions) {
      this.refActions = refActions;
   }

   /**
    * Both helpers always run, since pickSavedRows also records or clears savedRefs; a restored
    * saved selection wins over the nearest row.
    */
   @Nullable
   private RowSelectionResult pickSelection(@NotNull List oldRows, @NotNull Set oldSelected, boolean oldSelectionMode, @NotNull List newRows, boolean newSelectionMode) {
      if (oldRows == null) {
         throwNullCheckError(35);
      }

      if (oldSelected == null) {
         throwNullCheckError(36);
      }

      if (newRows == null) {
         throwNullCheckError(37);
      }

      RowSelectionResult saved = this.pickSavedRows(oldRows, oldSelected, oldSelectionMode, newRows, newSelectionMode);
      RowSelectionResult nearest = this.pickNearestRow(oldRows, oldSelected, oldSelectionMode, newRows, newSelectionMode);
      return saved != null ? saved : nearest;
   }

   // Picks the row in the new list that best matches a previous single selection.
   @Nullable
   private RowSelectionResult pickNearestRow(@NotNull List oldRows, @NotNull Set oldSelected, boolean oldSelectionMode, @NotNull List newRows, boolean newSelectionMode) {
      if (oldRows == null) {
         throwNullCheckError(38);
      }

      if (oldSelected == null) {
         throwNullCheckError(39);
      }

      if (newRows == null) {
         throwNullCheckError(40);
      }

      // Only a single selection, or none, made outside selection mode on both sides is carried
      // over.
      if (oldSelected.size() >= 2 || oldSelectionMode || newSelectionMode) {
         return null;
      } else {
         LogGraphNode selRow = oldSelected.size() == 1 ? (LogGraphNode)oldSelected.iterator().next() : null;
         Iterator filter;
         LogGraphNode row;
         // When the revelation setting is off, the row for the same repository is chosen; if the
         // old row was a head row, the first head row of the new list is chosen instead when there
         // is one.
         if (!revelationSetting.getBoolean() && selRow != null) {
            filter = newRows.iterator();

            while(filter.hasNext()) {
               row = (LogGraphNode)filter.next();
               if (Objects.equals(selRow.getRepositoryId(), row.getRepositoryId())) {
                  if (selRow.isHead()) {
                     Iterator onlineRows = newRows.iterator();

                     while(onlineRows.hasNext()) {
                        LogGraphNode headRow = (LogGraphNode)onlineRows.next();
                        if (headRow.isHead()) {
                           return new RowSelectionResult(Collections.singleton(headRow), false);
                        }
                     }
                  }

                  return new RowSelectionResult(Collections.singleton(row), false);
               }
            }
         }

         // True when no conflict appeared in the old rows up to the first head row but one does in
         // the new rows.
         boolean newOnline = !hasConflictRow(oldRows) && hasConflictRow(newRows);
         boolean filterOffline;
         boolean filterOnline;
         // A selected non-head row is followed only if it had a working-tree state or a conflict
         // has just appeared; the search then prefers rows with a working-tree state.
         if (selRow != null && !selRow.isHead()) {
            if (selRow.getWorkingTreeState() == null && !newOnline) {
               return null;
            }

            filterOnline = true;
            filterOffline = false;
         } else {
            // With no selection or a head row selected, the old rows are scanned up to the first
            // head row. A row with a working-tree state before the head sets both preferences
            // false; reaching a head first or the end sets both true.
            filter = oldRows.iterator();

            boolean ignoreOnline;
            while(true) {
               if (!filter.hasNext()) {
                  ignoreOnline = true;
                  break;
               }

               row = (LogGraphNode)filter.next();
               if (row.isHead()) {
                  ignoreOnline = true;
                  break;
               }

               if (row.getWorkingTreeState() != null) {
                  ignoreOnline = false;
                  break;
               }
            }

            if (ignoreOnline) {
               filterOnline = true;
               filterOffline = true;
            } else {
               filterOnline = false;
               filterOffline = false;
            }
         }

         // Candidates are rows with a working-tree state or head rows. The first candidate scores
         // 0 or 1 and only a strictly lower score replaces it, so a later 0 can displace an early
         // 1 but ties keep the earlier row.
         LogGraphNode nearest = null;
         int nearestDelta = 2147483647;
         boolean nearestOnline = false;
         Iterator candidates = newRows.iterator();

         while(candidates.hasNext()) {
            LogGraphNode candidate = (LogGraphNode)candidates.next();
            boolean online = candidate.getWorkingTreeState() != null;
            if (online || candidate.isHead()) {
               int delta = filterOnline == online ? 0 : 1;
               if (delta < nearestDelta) {
                  nearestDelta = delta;
                  nearest = candidate;
                  nearestOnline = online && filterOffline;
               }

               // The scan ends at the first head row. For example, with the preference for
               // working-tree rows and rows [A with working-tree state, H head], A scores 0, H
               // scores 1, A is kept and the scan stops at H.
               if (candidate.isHead()) {
                  break;
               }
            }
         }

         // The flag on the result is true only when the chosen row has a working-tree state and
         // filterOffline was set.
         return nearest != null ? new RowSelectionResult(Collections.singleton(nearest), nearestOnline) : null;
      }
   }

   // Remembers the selection when the selection mode is entered and restores it when it is left.
   @Nullable
   private RowSelectionResult pickSavedRows(@NotNull List oldRows, @NotNull Set oldSelected, boolean oldSelectionMode, @NotNull List newRows, boolean newSelectionMode) {
      if (oldRows == null) {
         throwNullCheckError(41);
      }

      if (oldSelected == null) {
         throwNullCheckError(42);
      }

      if (newRows == null) {
         throwNullCheckError(43);
      }

      // Entering selection mode saves the repository ids of the old selection and selects nothing
      // new.
      if (!oldSelectionMode && newSelectionMode) {
         this.savedRefs = new HashSet();
         Iterator selectedRows = oldSelected.iterator();

         while(selectedRows.hasNext()) {
            LogGraphNode row = (LogGraphNode)selectedRows.next();
            IdSource ref = (IdSource)row.getRepositoryId();
            this.savedRefs.add(ref);
         }

         return null;
      } else if (oldSelectionMode && !newSelectionMode) {
         if (this.savedRefs.isEmpty()) {
            return null;
         } else {
            HashSet newSelected = new HashSet();
            Iterator rows = newRows.iterator();

            while(rows.hasNext()) {
               LogGraphNode row = (LogGraphNode)rows.next();
               if (this.savedRefs.contains(row.getRepositoryId())) {
                  newSelected.add(row);
               }
            }

            // When no saved id is found among the new rows the ids are still forgotten and null is
            // returned.
            this.savedRefs = Collections.emptySet();
            return newSelected.size() > 0 ? new RowSelectionResult(newSelected, true) : null;
         }
      } else {
         return null;
      }
   }

   /**
    * Listeners are called in the order they were added.
    */
   private void notifyContentChanged() {
      Iterator listeners = this.contentListeners.iterator();

      while(listeners.hasNext()) {
         ContentListener listener = (ContentListener)listeners.next();
         listener.contentChanged();
      }

   }

   private void notifyRowSelection() {
      Iterator listeners = this.rowSelectionListeners.iterator();

      while(listeners.hasNext()) {
         RowSelectionListener listener = (RowSelectionListener)listeners.next();
         listener.rowSelectionChanged();
      }

   }

   /**
    * Scans rows up to and including the first head row and reports whether any of them has
    * CONFLICTS status; rows after the head are not examined.
    */
   private static boolean hasConflictRow(List sortedRows) {
      Iterator rows = sortedRows.iterator();

      while(rows.hasNext()) {
         LogGraphNode row = (LogGraphNode)rows.next();
         WorkingTreeState status = row.getWorkingTreeState();
         if (status != null && status.getStatus() == ChangeStatus.CONFLICTS) {
            return true;
         }

         if (row.isHead()) {
            break;
         }
      }

      return false;
   }

   // True if the full message has non-whitespace text beyond the summary.
   private static boolean hasHiddenTrailingText(@NotNull CommitDetails rowBuilder) {
      if (rowBuilder == null) {
         throwNullCheckError(44);
      }

      String message = rowBuilder.getMessage();
      String tooltip = rowBuilder.getSummary();
      // Equal lengths are taken to mean the message is just the summary.
      if (message.length() == tooltip.length()) {
         return false;
      } else {
         int cursor = tooltip.length();

         // Scans from the end of the summary for a non-whitespace character. For summary "Fix bug"
         // and message "Fix bug\n\nMore", positions 7 and 8 hold line breaks and 9 holds 'M', so
         // the result is true; a message shorter than the summary gives false at once.
         do {
            if (cursor >= message.length()) {
               return false;
            }
         } while(Character.isWhitespace(message.charAt(cursor++)));

         return true;
      }
   }

   // Reports a violated @NotNull contract for a parameter or return value.
   private static void throwNullCheckError(int parameterIndex) {
      String exceptionType;
      String methodName;
      Object[] args;
      // Indices 16, 17, 19, 20, 24, 27 and 31 guard return values; every other index guards a
      // parameter.
      switch (parameterIndex) {
         case 16:
         case 17:
         case 19:
         case 20:
         case 24:
         case 27:
         case 31:
            exceptionType = "@NotNull method must not return null";
            args = new Object[0];
            break;
         default:
            exceptionType = "Argument %s for @NotNull parameter must not be null";
            args = new Object[1];
      }

      // Maps the check index to the zero-based position of the parameter in its method. For
      // example, index 9 guards refLookup, the third constructor argument, giving "Argument 2 for
      // @NotNull parameter must not be null"; unlisted parameter indices give position 0.
      switch (parameterIndex) {
         case 1:
         case 8:
         case 33:
         case 36:
         case 39:
         case 42:
            args[0] = "1";
            break;
         case 2:
         case 4:
         case 6:
         case 9:
         case 34:
            args[0] = "2";
            break;
         case 5:
         case 10:
         case 37:
         case 40:
         case 43:
            args[0] = "3";
            break;
         case 7:
         case 11:
            args[0] = "4";
            break;
         case 12:
            args[0] = "5";
            break;
         case 13:
            args[0] = "6";
            break;
         case 14:
            args[0] = "7";
            break;
         case 15:
            args[0] = "8";
            break;
         case 16:
         case 17:
         case 19:
         case 20:
         case 24:
         case 27:
         case 31:
            break;
         default:
            args[0] = "0";
      }

      // Despite its name this variable holds the exception message; the return-value template has
      // no placeholder, so the empty argument array is enough.
      methodName = String.format(exceptionType, args);
      RuntimeException exception;
      // Return-value checks throw IllegalStateException and parameter checks throw
      // IllegalArgumentException.
      switch (parameterIndex) {
         case 16:
         case 17:
         case 19:
         case 20:
         case 24:
         case 27:
         case 31:
            exception = new IllegalStateException(methodName);
            break;
         default:
            exception = new IllegalArgumentException(methodName);
      }

      throw exception;
   }

   static {
      // Runs after every static field initialiser above, so useGraphFlag is already set.
      selectionRefs = ActionRegistry.create(useGraphFlag);
   }
}
