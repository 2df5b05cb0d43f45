/*
 * Builds every menu model of the graph window once, in the constructor, into a menu registry and a
 * label map, and then maps those models onto SWT widgets. fillBar copies the leading bar menus
 * into a menu bar and refills each one when it opens. fillToolBar makes push buttons for entries
 * that carry toolbar info. show pops up menus with an anchor parameter. createAction binds the
 * standard actions and walks the Changes menu once for each action source. The registration order
 * in the constructor fixes the bar order, and barMenus marks where the bar menus end.
 */
package norterex;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.miratra.norterex.Icons;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

public final class GraphMenuBuilder {
   /**
    * Passed to every menu builder as the filter and also used as the label store; labels set later
    * in the constructor land in this same map.
    */
   private final LabelMap labels = new LabelMap();
   /**
    * Keeps menus in registration order, which fillBar and fillToolBar both read through subList.
    */
   private final MenuRegistry menuRegistry = new MenuRegistry();
   private final LabelLookup labelLookup;
   /**
    * The menu named Changes, looked up and extended in the constructor; createAction walks it for
    * every action source.
    */
   private final MenuModel rootMenu;
   // the menus of the menu bar lead the registry; those registered after them are the other menus
   private final int barMenus;

   public GraphMenuBuilder(MenuContext context) {
      // Each add here places one bar menu in order, so the repository menu from buildRoot comes
      // first on the bar.
      this.menuRegistry.add(this.buildRoot(context));
      this.menuRegistry.add(this.buildMainMenu(this.labels, context));
      this.menuRegistry.add(this.buildRepoMenu(this.labels, context));
      this.menuRegistry.add(CommonMenus.createRemoteMenu(this.labels, context));
      this.menuRegistry.add(CommonMenus.createLocalMenu(this.labels, context));
      this.menuRegistry.add(this.buildBranchMenu(this.labels, context));
      this.menuRegistry.add(CommonMenus.createQueryMenu(this.labels, true, context));
      this.menuRegistry.add(this.buildToolsMenu());
      this.menuRegistry.add(CommonMenus.createLogMenu(this.labels, context));
      this.menuRegistry.add(this.buildWindowMenu(this.labels, context));
      this.menuRegistry.add(CommonMenus.createHelpMenu(this.labels, context));
      // Runs after the adds because it looks up the menu named Changes in the registry rather than
      // registering a new one, so it does not change the count taken next.
      this.rootMenu = this.buildChangesMenu(this.menuRegistry, this.labels, context);
      // Taken before the register calls below, so the menus those calls add fall after the bar
      // menus; if each of the eleven adds above stores one menu, the new registry gives barMenus
      // 11.
      this.barMenus = this.menuRegistry.getMenus().size();
      HostingLabels.register(true, this.labels, context);
      CommonMenus.registerMenus(this.menuRegistry, this.labels, context);
      CommonMenus.registerContextMenus(this.menuRegistry, this.labels, context);
      // Plain texts for the pull request and hosting actions, set before LabelIndex.build so the
      // index built next can include them.
      this.labels.setLabel(ActionIds.CREATE_PULL_REQUEST, "Create Pull Request");
      this.labels.setLabel(ActionIds.APPROVE, "Approve");
      this.labels.setLabel(ActionIds.CLOSE, "Close");
      this.labels.setLabel(ActionIds.DROP_LOCAL, "Drop Local");
      this.labels.setLabel(ActionIds.FETCH, "Fetch");
      this.labels.setLabel(ActionIds.OPEN_IN_BROWSER, "Open in Browser");
      this.labels.setLabel(ActionIds.OPEN_CI_RESULT, "Open CI Result");
      // The index is built once here and captured by labelLookup, which answers null for any item
      // the map has no key for.
      Map map = LabelIndex.build(this.menuRegistry, this.labels, "std");
      this.labelLookup = item -> (String)map.get(item);
   }

   public LabelMap getLabels() {
      return this.labels;
   }

   /**
    * The options write their parameters first, the anchor goes in under tools, the same name the
    * Tools placeholder reads, and the options also pick the position.
    */
   public void show(@NotNull ActionContext actionContext, @NotNull Anchor anchor, @NotNull MenuOptions options) {
      ActionParams params = new ActionParams();
      options.applyTo(params);
      params.put("tools", anchor);
      this.menuRegistry.show(actionContext, params, options.getPosition());
   }

   public LabelLookup getLabelLookup() {
      return this.labelLookup;
   }

   @NotNull
   public ActionBinder createAction(ActionContext actionContext) {
      ActionRegistration registration = new ActionRegistration();
      StandardActions.register(registration);
      ActionBinder binder = target -> {
         registration.install(target, actionContext);
         target.forEachSource(source -> this.rootMenu.accept(new ActionDispatcher(this, source, actionContext)));
      };
      return binder;
   }

   /**
    * Adds the menus of the menu bar to bar (a menu of the same name gets the items after its own), each filled
    * afresh from the window's actions when it opens, every item enabled by its action's state; placeholders (the
    * tools, the recent repositories) get the items that params puts under their names.
    */
   public void fillBar(@NotNull Menu bar, @NotNull ActionContext actions, @NotNull java.util.function.Consumer<ActionParams> placeholders) {
      // Only the leading bar menus; menus registered after barMenus never reach the bar from here.
      for (MenuModel model : this.menuRegistry.getMenus().subList(0, this.barMenus)) {
         // Matches an existing bar item by its text with the mnemonic ampersands removed, e.g. an
         // item reading &Edit matches a model named Edit, so the model's items join that existing
         // menu instead of a second one.
         MenuItem cascade = Arrays.stream(bar.getItems()).filter(item -> item.getText().replace("&", "").equals(model.getName())).findFirst().orElse(null);
         if (cascade == null) {
            // A new cascade starts with an empty menu, so own is 0 for it and no separator is ever
            // added.
            cascade = new MenuItem(bar, SWT.CASCADE);
            cascade.setText(model.getName());
            cascade.setMenu(new Menu(cascade));
         }
         Menu menu = cascade.getMenu();
         // Items the menu already had before this call are its own; each fill replaces only the
         // items from index own onward.
         int own = menu.getItemCount();
         Listener fill = event -> {
            // Walks down from the last item to index own, so a dispose never shifts an index still
            // to be visited; with 3 own items and 8 in all, it disposes 7, 6, 5, 4 and 3.
            for (int i = menu.getItemCount(); i-- > own; ) {
               menu.getItem(i).dispose();
            }
            // The separator before the model's items sits at index own, so it is disposed with the
            // rest and added again on every fill.
            if (own > 0) {
               new MenuItem(menu, SWT.SEPARATOR);
            }
            // Fresh params on each fill, so the placeholders get whatever the consumer supplies at
            // the moment the menu opens.
            ActionParams params = new ActionParams();
            placeholders.accept(params);
            this.menuRegistry.fill(menu, model, actions, params);
         };
         // Filled once right away with a null event, which the listener never reads, and then
         // again on every Show.
         fill.handleEvent(null);
         menu.addListener(SWT.Show, fill);
      }
   }

   /** Puts the items of the menu bar that have toolbar info on toolBar; the result brings their enabled states up to date. */
   @NotNull
   public Runnable fillToolBar(@NotNull ToolBar toolBar, @NotNull ActionContext actions) {
      // The linked map keeps the tools in creation order, so updates run in the same order as the
      // toolbar.
      Map<ToolItem, ActionItem> tools = new LinkedHashMap<>();
      for (MenuModel model : this.menuRegistry.getMenus().subList(0, this.barMenus)) {
         for (Object entry : model.getEntries()) {
            // Only ActionItem entries flagged for the toolbar get a push button.
            if (entry instanceof ActionItem && ((ActionItem)entry).isInToolbar()) {
               ActionItem item = (ActionItem)entry;
               ToolItem tool = new ToolItem(toolBar, SWT.PUSH);
               tool.setImage(item.getToolbarImage());
               tool.setText(item.getToolbarText());
               tool.setToolTipText(item.getToolbarTooltip());
               // The action is looked up by id at click time, not at creation, so a click on a
               // tool with no action does nothing.
               tool.addListener(SWT.Selection, event -> Optional.ofNullable(actions.find(item.getId())).ifPresent(Trigger::execute));
               tools.put(tool, item);
            }
         }
      }
      // Each action refreshes its own state before its enabled flag is read; a tool whose id has
      // no action is disabled.
      Runnable update = () -> tools.forEach((tool, item) -> {
         Trigger action = actions.find(item.getId());
         if (action != null) {
            action.update();
         }
         tool.setEnabled(action != null && action.isEnabled());
      });
      // Run once so the new tools start with their current enabled states.
      update.run();
      return update;
   }

   /** The root menu a part's handler adds the items of its own actions to (no repositories-list selection). */
   MenuModel buildRoot(Rd actions) {
      return this.buildRoot(new MenuContext(java.util.Set.of(), java.util.Set.of()));
   }

   /**
    * Builds the repository menu, which the constructor registers first.
    */
   private MenuModel buildRoot(MenuContext context) {
      return CommonMenus.createRepositoryMenu(this.labels, context);
   }

   private MenuModel buildMainMenu(MenuFilter filter, MenuContext context) {
      MenuModel menu = new MenuModel(MenuIds.main());
      menu.addAction(ActionIds.COPY, context, filter);
      menu.addAction(ActionIds.COPY_ID, context, filter);
      menu.addAction(ActionIds.COPY_MESSAGE, context, filter);
      menu.addSeparator();
      menu.addAction(ActionIds.FIND, context, filter);
      menu.addAction(ActionIds.FIND_NEXT, context, filter);
      menu.addAction(ActionIds.FIND_PREVIOUS, context, filter);
      menu.addAction(ActionIds.GO_TO_COMMIT, context, filter);
      menu.addAction(ActionIds.GO_TO_HEAD, context, filter);
      menu.addAction(ActionIds.GO_TO_PARENT, context, filter);
      menu.addSeparator();
      SubmenuSupport.addSubmenu(ActionIds.RECENT, menu, filter, context);
      menu.addSeparator();
      menu.addAction(ActionIds.EXPAND_ALL, context, filter);
      menu.addAction(ActionIds.COLLAPSE_ALL, context, filter);
      menu.addSeparator();
      menu.addAction(ActionIds.CUSTOMIZE, context, filter);
      // Off macOS only, Preferences gets a separator and an entry; on macOS the menu ends with
      // Customize.
      if (!Platform.isMacOs()) {
         menu.addSeparator();
         menu.addAction(ActionIds.PREFERENCES, context, filter);
      }

      return menu;
   }

   /**
    * The setToolbarInfo calls mark entries that fillToolBar turns into push buttons with that
    * image, text and tooltip; the spaces around History are part of its toolbar text.
    */
   private MenuModel buildRepoMenu(MenuFilter filter, MenuContext context) {
      MenuModel menu = new MenuModel(MenuIds.repository());
      menu.addAction(ActionIds.SHOW_LOCAL_FILES, context, filter).setToolbarInfo(Icons.localFiles(), "Local Files", "Show the local files of the repository (Working Tree).");
      menu.addAction(ActionIds.SHOW_HISTORY, context, filter).setToolbarInfo(Icons.history(), "  History  ", "Show the history view.");
      menu.addSeparator();
      LocalMenuItems.appendViewItems(menu, filter, context);
      menu.addSeparator();
      menu.addAction(ActionIds.REFRESH, context, filter).setToolbarInfo(Icons.refresh(), "Refresh", "Refresh the log view.");
      menu.addSeparator();
      menu.addAction(ActionIds.TOGGLE_TOOLBAR, context, filter);
      menu.addSeparator();
      menu.addAction(ActionIds.TOGGLE_FULL_SCREEN, context, filter);
      LayoutMenuItems.appendViewItems(menu, filter, context);
      return menu;
   }

   /**
    * Extends a menu that is already registered rather than creating one, so it can only run once
    * the menu named Changes is in the registry; it returns that same model.
    */
   private MenuModel buildChangesMenu(MenuRegistry registry, MenuFilter filter, MenuContext context) {
      MenuModel menu = registry.getMenu("Changes");
      LocalMenuItems.appendStagingItems(menu, filter, context);
      menu.addSeparator();
      LocalMenuItems.appendCommitItems(menu, filter, context);
      menu.addSeparator();
      ChangeMenuItems.appendFileItems(menu, filter, context);
      return menu;
   }

   /**
    * Holds only the tools placeholder, whose items come from whatever params holds under tools, as
    * supplied by show and by fillBar's consumer.
    */
   private MenuModel buildToolsMenu() {
      MenuModel menu = new MenuModel(MenuIds.tools());
      menu.addPlaceholder("tools");
      return menu;
   }

   /**
    * Off macOS the common window items come first; the save and restore layout entries appear only
    * if the static layoutActionsEnabled flag is set when this runs.
    */
   private MenuModel buildWindowMenu(MenuFilter filter, MenuContext context) {
      MenuModel menu = new MenuModel(MenuIds.window());
      if (!Platform.isMacOs()) {
         CommonMenus.appendWindowItems(menu, filter, context);
      }

      menu.addAction(ActionIds.OPEN_LOG, context, filter);
      menu.addAction(ActionIds.NEW_WINDOW, context, filter);
      if (RepositoryLayout.layoutActionsEnabled) {
         menu.addSeparator();
         menu.addAction(ActionIds.SAVE_LAYOUT, context, filter);
         menu.addAction(ActionIds.RESTORE_LAYOUT, context, filter);
      }

      LayoutMenuItems.appendWindowItems(menu, filter, context);
      menu.addAction(ActionIds.SHOW_OUTPUT, context, filter);
      menu.addAction(ActionIds.SHOW_NOTIFICATIONS, context, filter);
      menu.addSeparator();
      menu.addLabeledAction(ActionIds.FOCUS_REPOSITORIES, "Repositories", filter);
      menu.addLabeledAction(ActionIds.FOCUS_FILES, "Files", filter);
      menu.addLabeledAction(ActionIds.FOCUS_CHANGES, ViewTitles.changes(), filter);
      menu.addLabeledAction(ActionIds.FOCUS_JOURNAL, ViewTitles.journal(), filter);
      menu.addSeparator();
      // Filled at fill time from whatever params holds under windows.
      menu.addPlaceholder("windows");
      return menu;
   }

   /**
    * Its entries with toolbar info become the checkout, start, integrate, finish, merge, rebase,
    * cherry-pick, add branch and add tag toolbar buttons through fillToolBar.
    */
   private static MenuModel buildBranchMenu(MenuFilter filter, MenuContext context) {
      MenuModel menu = new MenuModel(MenuIds.branch());
      menu.addAction(ActionIds.CHECKOUT, context, filter).setToolbarInfo(Icons.checkout(), CheckoutTexts.toolbarText(), CheckoutTexts.toolbarTooltip());
      menu.addSeparator();
      // Labeled actions use the text passed here as their menu text.
      menu.addLabeledAction(ActionIds.START_FEATURE, MenuTexts.ellipsized("Start Feature"), filter).setToolbarInfo(Icons.startFeature(), "Start", "Start a new feature branch.");
      menu.addLabeledAction(ActionIds.INTEGRATE_MAIN, "Integrate Main", filter).setToolbarInfo(Icons.integrateMain(), "Integrate", "Integrate latest changes from the main branch into the current feature branch.");
      menu.addLabeledAction(ActionIds.FINISH_FEATURE, MenuTexts.ellipsized("Finish Feature"), filter).setToolbarInfo(Icons.finishFeature(), "Finish", "Finish the current feature branch.");
      menu.addSeparator();
      menu.addAction(ActionIds.MERGE, context, filter).setToolbarInfo(Icons.merge(), MergeTexts.toolbarText(), MergeTexts.toolbarTooltip());
      menu.addAction(ActionIds.REBASE, context, filter).setToolbarInfo(Icons.rebase(), RebaseTexts.toolbarText(), RebaseTexts.toolbarTooltip());
      menu.addAction(ActionIds.CHERRY_PICK, context, filter).setToolbarInfo(Icons.cherryPick(), CherryPickTexts.toolbarText(), CherryPickTexts.toolbarTooltip());
      menu.addItem(CommonMenus.createBranchSubmenu(filter, context));
      menu.addItem(CommonMenus.createBranchAction(filter));
      menu.addLabeledAction(ActionIds.CONTINUE, "Continue", filter);
      menu.addLabeledAction(ActionIds.ABORT, "Abort", filter);
      menu.addSeparator();
      menu.addAction(ActionIds.ADD_BRANCH, context, filter).setToolbarInfo(Icons.addBranch(), BranchTexts.addBranchText(), BranchTexts.addBranchTooltip());
      menu.addAction(ActionIds.ADD_TAG, context, filter).setToolbarInfo(Icons.addTag(), BranchTexts.addTagText(), BranchTexts.addTagTooltip());
      menu.addLabeledAction(ActionIds.RENAME_BRANCH, BranchTexts.renameLabel(), filter);
      menu.addLabeledAction(ActionIds.DELETE_BRANCH, BranchTexts.deleteLabel(), filter);
      CommonMenus.appendBranchItems(menu, filter, context);
      menu.addAction(ActionIds.SET_TRACKED_BRANCH, context, filter);
      menu.addAction(ActionIds.STOP_TRACKING, context, filter);
      return menu;
   }
}
