/*
 * Builds the menus that the repository windows share. Each create method makes a new MenuModel and
 * fills it in order with addLabeledAction calls, which pass the action id, the visible label and
 * the filter together, and addSeparator splits the items into groups. The register methods hand
 * finished models to a MenuRegistry instead of returning them. The append methods add items to a
 * menu the caller already owns. Some labels are passed through MenuTexts.ellipsized first.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The menus and menu parts that the graph window shares with the other repository windows. */
public final class CommonMenus {
  /**
   * Names of menus built here, visible across the package so the same strings can be used wherever
   * those menus are referred to.
   */
  static final String CHANGES = "Changes";
  static final String STASH = "Stash";
  static final String COMMIT_CONTEXT = "Commit Context";
  static final String FILE_CONTEXT = "File Context";
  static final String BRANCH_CONTEXT = "Branch Context";

  /**
   * No instances: every member is static.
   */
  private CommonMenus() {
  }

  @NotNull
  public static MenuModel createRepositoryMenu(@NotNull MenuFilter filter, @NotNull MenuContext context) {
    // Each call builds a new model, so two windows that call this get separate menus.
    final MenuModel menu = new MenuModel("Repository");
    menu.addLabeledAction(ActionIds.OPEN_REPOSITORY, MenuTexts.ellipsized("Open"), filter);
    menu.addLabeledAction(ActionIds.ADD_REPOSITORY, MenuTexts.ellipsized("Add"), filter);
    menu.addLabeledAction(ActionIds.CLONE, MenuTexts.ellipsized("Clone"), filter);
    menu.addLabeledAction(ActionIds.REMOVE_REPOSITORY, "Remove", filter);
    // Separators group the items: opening and managing repositories, then settings and info, then
    // sources.
    menu.addSeparator();
    menu.addLabeledAction(ActionIds.REPOSITORY_SETTINGS, MenuTexts.ellipsized("Repository Settings"), filter);
    menu.addLabeledAction(ActionIds.PROJECT_SETTINGS, MenuTexts.ellipsized("Project Settings"), filter);
    menu.addLabeledAction(ActionIds.REPOSITORY_INFO, "Repository Info", filter);
    menu.addLabeledAction(ActionIds.SUBMODULES, "Submodules", filter);
    menu.addSeparator();
    menu.addLabeledAction(ActionIds.SOURCES, "Sources", filter);
    menu.addLabeledAction(ActionIds.SOURCE_STATUS, "Source Status", filter);
    menu.addLabeledAction(ActionIds.REFRESH_SOURCES, "Refresh Sources", filter);
    return menu;
  }

  @NotNull
  public static MenuModel createRemoteMenu(@NotNull MenuFilter filter, @NotNull MenuContext context) {
    final MenuModel menu = new MenuModel("Remote");
    menu.addLabeledAction(ActionIds.FETCH, "Fetch", filter);
    // Pull, Push and Push To have their labels passed through MenuTexts.ellipsized, while Fetch
    // and Sync are passed as plain text.
    menu.addLabeledAction(ActionIds.PULL, MenuTexts.ellipsized("Pull"), filter);
    menu.addLabeledAction(ActionIds.PUSH, MenuTexts.ellipsized("Push"), filter);
    menu.addLabeledAction(ActionIds.PUSH_TO, MenuTexts.ellipsized("Push To"), filter);
    menu.addLabeledAction(ActionIds.SYNC, "Sync", filter);
    menu.addLabeledAction(ActionIds.CHECK_CONNECTION, "Check Connection", filter);
    menu.addSeparator();
    menu.addLabeledAction(ActionIds.ADD_REMOTE, MenuTexts.ellipsized("Add Remote"), filter);
    menu.addLabeledAction(ActionIds.EDIT_REMOTE, MenuTexts.ellipsized("Edit Remote"), filter);
    menu.addLabeledAction(ActionIds.REMOVE_REMOTE, "Remove Remote", filter);
    return menu;
  }

  /** The Changes menu; the graph window adds its staging, commit and file items to it. */
  @NotNull
  public static MenuModel createLocalMenu(@NotNull MenuFilter filter, @NotNull MenuContext context) {
    // Starts empty: no item is added and no label is set on the filter here, so the caller adds
    // every entry and its text.
    return new MenuModel(CHANGES);
  }

  @NotNull
  public static MenuModel createQueryMenu(@NotNull MenuFilter filter, boolean withBisect, @NotNull MenuContext context) {
    final MenuModel menu = new MenuModel("Query");
    menu.addLabeledAction(ActionIds.COMPARE, "Compare", filter);
    menu.addLabeledAction(ActionIds.ANALYZE_REPOSITORY, "Analyze Repository", filter);
    menu.addLabeledAction(ActionIds.ANALYZE_SELECTION, "Analyze Selection", filter);
    // Only when withBisect is true does Query get a separator and the nested Bisect menu;
    // otherwise it ends with Analyze Selection.
    if (withBisect) {
      final MenuModel bisect = new MenuModel("Bisect");
      bisect.addLabeledAction(ActionIds.BISECT_START, "Start", filter);
      bisect.addLabeledAction(ActionIds.BISECT_GOOD, "Good", filter);
      bisect.addLabeledAction(ActionIds.BISECT_BAD, "Bad", filter);
      bisect.addLabeledAction(ActionIds.BISECT_SKIP, "Skip", filter);
      bisect.addLabeledAction(ActionIds.BISECT_RESET, "Reset", filter);
      menu.addSeparator();
      // The Bisect model is added as an item, so it appears as a submenu holding its five actions.
      menu.addItem(bisect);
    }
    return menu;
  }

  @NotNull
  public static MenuModel createLogMenu(@NotNull MenuFilter filter, @NotNull MenuContext context) {
    final MenuModel menu = new MenuModel("Log");
    menu.addLabeledAction(ActionIds.LOG, "Log", filter);
    menu.addLabeledAction(ActionIds.HISTORY_BACK, "Back", filter);
    menu.addLabeledAction(ActionIds.HISTORY_FORWARD, "Forward", filter);
    menu.addSeparator();
    // The stash entries follow a separator after the history navigation; STASH_SHOW is also in the
    // stash menu that registerMenus builds.
    menu.addLabeledAction(ActionIds.STASH_LIST, "Stashes", filter);
    menu.addLabeledAction(ActionIds.STASH_SHOW, "Show Stash", filter);
    return menu;
  }

  @NotNull
  public static MenuModel createHelpMenu(@NotNull MenuFilter filter, @NotNull MenuContext context) {
    final MenuModel menu = new MenuModel("Help");
    menu.addLabeledAction(ActionIds.HELP, "Help", filter);
    // Check for Updates, Check for Latest Build, Restart to Update, Register
    for (Qq id : new Qq[] {gy.dl, gy.dm, ActionIds.RESTART_TO_UPDATE, gy.ds}) {
      // These items are created from the id alone instead of through addLabeledAction, so this
      // method sets no label for them on the filter.
      menu.addItem(new ActionItem(id));
    }
    menu.addLabeledAction(ActionIds.DEBUG_INFO, "Debug Info", filter);
    return menu;
  }

  /** The menus that are not on the menu bar: the stash menu. */
  public static void registerMenus(@NotNull MenuRegistry registry, @NotNull MenuFilter filter, @NotNull MenuContext context) {
    // The stash menu is registered under the STASH name rather than returned, and Delete sits
    // after a separator, apart from the other stash actions.
    final MenuModel stash = new MenuModel(STASH);
    stash.addLabeledAction(ActionIds.STASH_SAVE, MenuTexts.ellipsized("Stash"), filter);
    stash.addLabeledAction(ActionIds.STASH_APPLY, "Apply", filter);
    stash.addLabeledAction(ActionIds.STASH_SHOW, "Show Stash", filter);
    stash.addSeparator();
    stash.addLabeledAction(ActionIds.STASH_DELETE, "Delete", filter);
    registry.add(stash);
  }

  /** The context menus of commits, files and branches. */
  public static void registerContextMenus(@NotNull MenuRegistry registry, @NotNull MenuFilter filter, @NotNull MenuContext context) {
    // Three context menus are built and added to the registry in this order: commit, file, branch.
    final MenuModel commit = new MenuModel(COMMIT_CONTEXT);
    commit.addLabeledAction(ActionIds.CHECKOUT, "Checkout", filter);
    commit.addLabeledAction(ActionIds.MERGE, MenuTexts.ellipsized("Merge"), filter);
    commit.addLabeledAction(ActionIds.REBASE, MenuTexts.ellipsized("Rebase"), filter);
    commit.addLabeledAction(ActionIds.CHERRY_PICK, "Cherry-Pick", filter);
    commit.addLabeledAction(ActionIds.REVERT, "Revert", filter);
    commit.addLabeledAction(ActionIds.RESET, MenuTexts.ellipsized("Reset"), filter);
    commit.addSeparator();
    commit.addLabeledAction(ActionIds.ADD_BRANCH, "Add Branch", filter);
    commit.addLabeledAction(ActionIds.ADD_TAG, MenuTexts.ellipsized("Add Tag"), filter);
    commit.addSeparator();
    commit.addLabeledAction(ActionIds.COPY_COMMIT_ID, "Copy Commit Id", filter);
    commit.addLabeledAction(ActionIds.COPY_MESSAGE, "Copy Message", filter);
    registry.add(commit);

    final MenuModel file = new MenuModel(FILE_CONTEXT);
    file.addLabeledAction(ActionIds.STAGE, "Stage", filter);
    file.addLabeledAction(ActionIds.UNSTAGE, "Unstage", filter);
    file.addLabeledAction(ActionIds.DISCARD, MenuTexts.ellipsized("Discard"), filter);
    file.addLabeledAction(ActionIds.IGNORE, MenuTexts.ellipsized("Ignore"), filter);
    file.addSeparator();
    file.addLabeledAction(ActionIds.BLAME, "Blame", filter);
    file.addLabeledAction(ActionIds.HISTORY_SHOW, "Show History", filter);
    registry.add(file);

    // The branch menu is put together from the two helpers below: the Create Branch item first,
    // then the clean-up block.
    final MenuModel branch = new MenuModel(BRANCH_CONTEXT);
    branch.addItem(createBranchAction(filter));
    appendBranchItems(branch, filter, context);
    registry.add(branch);
  }

  /** The window items that macOS has in its own menus: minimize and full screen. */
  public static void appendWindowItems(@NotNull MenuModel menu, @NotNull MenuFilter filter, @NotNull MenuContext context) {
    // Only Minimize and a separator are added, so anything the caller appends next appears below
    // the separator.
    menu.addLabeledAction(ActionIds.MINIMIZE, "Minimize", filter);
    menu.addSeparator();
  }

  /** The submenu of the current branch's remote side. */
  @NotNull
  public static MenuModel createBranchSubmenu(@NotNull MenuFilter filter, @NotNull MenuContext context) {
    // The RESET and REVERT ids here also appear in the commit context menu, and here REVERT is
    // labeled "Revert Commit" instead of "Revert".
    final MenuModel menu = new MenuModel("Squash and Reset");
    menu.addLabeledAction(ActionIds.SQUASH, MenuTexts.ellipsized("Squash Commits"), filter);
    menu.addLabeledAction(ActionIds.RESET, MenuTexts.ellipsized("Reset"), filter);
    menu.addLabeledAction(ActionIds.REVERT, "Revert Commit", filter);
    return menu;
  }

  @NotNull
  public static ActionItem createBranchAction(@NotNull MenuFilter filter) {
    // The label is set on the filter before the item is made, because the ActionItem is created
    // from the id only.
    filter.setLabel(ActionIds.CREATE_BRANCH, MenuTexts.ellipsized("Create Branch"));
    return new ActionItem(ActionIds.CREATE_BRANCH);
  }

  public static void appendBranchItems(@NotNull MenuModel menu, @NotNull MenuFilter filter, @NotNull MenuContext context) {
    // The clean-up block begins and ends with a separator so it stays apart from whatever the menu
    // holds before and after it.
    menu.addSeparator();
    menu.addLabeledAction(ActionIds.CLEANUP_BRANCHES, MenuTexts.ellipsized("Clean Up Branches"), filter);
    menu.addLabeledAction(ActionIds.CLEANUP_TAGS, MenuTexts.ellipsized("Clean Up Tags"), filter);
    menu.addLabeledAction(ActionIds.CLEANUP_REMOTES, "Clean Up Remotes", filter);
    menu.addLabeledAction(ActionIds.CLEANUP_STASHES, MenuTexts.ellipsized("Clean Up Stashes"), filter);
    menu.addLabeledAction(ActionIds.CLEANUP_WORKTREES, "Clean Up Worktrees", filter);
    menu.addLabeledAction(ActionIds.CLEANUP_FILES, MenuTexts.ellipsized("Clean Up Files"), filter);
    menu.addSeparator();
  }
}
