package norterex;

import org.jetbrains.annotations.NotNull;

/** The names of the menus of the menu bar. */
public final class MenuIds {
  // the actions of the local repositories list: open (double-click), open the log, add and remove
  public static final ActionKey DEFAULT_REPO_ACTION = ActionIds.OPEN_REPOSITORY;
  public static final ActionKey ALTERNATE_REPO_ACTION = ActionIds.OPEN_LOG;
  public static final ActionKey MANAGE_REPO_ACTION = ActionIds.ADD_REPOSITORY;
  public static final ActionKey MANAGE_REPO_EXTRA_ACTION = ActionIds.REMOVE_REPOSITORY;

  private MenuIds() {
  }

  @NotNull
  public static String main() {
    // The main menu is labeled Edit and the repository menu View; method names differ from labels.
    return "Edit";
  }

  @NotNull
  public static String repository() {
    return "View";
  }

  @NotNull
  public static String tools() {
    return "Tools";
  }

  @NotNull
  public static String window() {
    return "Window";
  }

  @NotNull
  public static String branch() {
    return "Branch";
  }
}
