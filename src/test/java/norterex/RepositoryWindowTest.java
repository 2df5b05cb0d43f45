/*
 * Drives the SWT main window of the application against real git repositories and checks that what
 * it shows matches git's own output. Before all tests, three repositories are built: alpha
 * (branches in folders, a tag, a stash and working-tree changes), beta (a merge) and alpha-old.
 * The settings are pointed at /usr/bin/git, and a main window is opened on each repository, alpha
 * last. Every test shares that one window. Before each test alpha is reopened, and tests that flip
 * a toggle or a property put it back. Views are switched through the View menu. The helpers then
 * poll the display, up to 20 seconds, until a visible control shows what git reports, and can also
 * walk the control tree, find menu items by path and sample the graph's painted pixels.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import com.miratra.norterex.NorteRexApplication;
import com.miratra.norterex.TestWindows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window opened on repositories made with git, its views, menus and filter, and the log, blame and investigate windows. */
class RepositoryWindowTest {
  @TempDir
  static Path tmp;

  private static Display display;
  private static WindowController windows;
  /**
   * The shell of alpha's main window; every test looks for its controls here.
   */
  private static Shell main;
  /**
   * The alpha repository, the one each test starts on.
   */
  private static Path repo;
  private static Path beta;
  private static Path alphaOld;

  @BeforeAll
  static void openMainWindow() throws Exception {
    display = TestWindows.display();
    final Path settingsRoot = tmp.resolve("settings");
    // The preferences file names /usr/bin/git, the same binary the tests call, so the window and
    // the expected values come from one git.
    Files.createDirectories(settingsRoot.resolve("26.2"));
    Files.writeString(settingsRoot.resolve("26.2/preferences.yml"), "git.executable: /usr/bin/git\n");
    repo = initRepo("alpha");
    Files.createDirectories(repo.resolve("d"));
    write(repo, "d/x.txt", "x\n");
    // d/x.txt is staged here and enters the "first" commit together with a.txt; v1 then tags that
    // commit.
    git(repo, "add", "d");
    commit(repo, "a.txt", "1\n2\n3\n", "first");
    git(repo, "tag", "v1");
    // feature/login branches off "first" with the commit "login", and main moves on with "second",
    // so the local branches hold three commits.
    git(repo, "checkout", "-qb", "feature/login");
    commit(repo, "b.txt", "b\n", "login");
    git(repo, "checkout", "-q", "main");
    commit(repo, "a.txt", "1\nTWO\n3\n", "second");
    // git-flow's feature prefix, and branches in folders
    git(repo, "config", "gitflow.prefix.feature", "feature/");
    // These branches all point at "second": feature/ui/menu carries the git-flow prefix, and
    // fix/ui/a and fix/ui/b share the folder fix/ui.
    git(repo, "branch", "feature/ui/menu");
    git(repo, "branch", "fix/ui/a");
    git(repo, "branch", "fix/ui/b");
    write(repo, "a.txt", "stashed\n");
    // The stash holds one change to a.txt; after it, a.txt is edited, new.txt staged, u.txt left
    // untracked and d/x.txt edited, so the working tree has local changes.
    git(repo, "stash", "-q");
    write(repo, "a.txt", "1\nTWO\n3\nfour\n");
    write(repo, "new.txt", "n\n");
    git(repo, "add", "new.txt");
    write(repo, "u.txt", "u\n");
    write(repo, "d/x.txt", "y\n");
    beta = initRepo("beta");
    commit(beta, "c.txt", "c\n", "beta");
    git(beta, "checkout", "-qb", "side");
    commit(beta, "s.txt", "s\n", "side");
    git(beta, "checkout", "-q", "main");
    commit(beta, "c.txt", "m\n", "main");
    // Merging side into main gives beta a merge commit whose second parent is "side".
    git(beta, "merge", "-q", "side", "-m", "merge");
    alphaOld = initRepo("alpha-old");
    commit(alphaOld, "c.txt", "c\n", "old");
    final NorteRexApplication app = TestWindows.application(settingsRoot);
    windows = app.getWindowController();
    windows.openMainWindow(beta.toString(), false);
    windows.openMainWindow(alphaOld.toString(), false);
    // alpha is opened last, so it is the repository most recently used.
    windows.openMainWindow(repo.toString(), false);
    // Finds alpha's main window as the shell that has a menu bar and whose title ends with alpha's
    // path.
    main = Arrays.stream(display.getShells()).filter(shell -> shell.getMenuBar() != null && shell.getText().endsWith(repo.toString())).findFirst().orElseThrow();
  }

  @AfterAll
  static void closeMainWindow() {
    main.dispose();
  }

  @BeforeEach
  void showTheRepository() {
    // Some tests switch the window to beta, so alpha is reopened to start every test on it.
    windows.openMainWindow(repo.toString(), false);
  }

  @Test
  void openedRepositoryShowsWhatGitReports() throws Exception {
    showView("Working Tree");
    // Each row's first two characters are the status and the rest, trimmed, is the path, the same
    // "XY path" form as porcelain output.
    shown(lines(git(repo, "status", "--porcelain")), item -> item.getText().substring(0, 2) + " " + item.getText().substring(2).trim());
    // the history graph: each commit of the local branches with its ref labels
    showView("My History");
    final Set<String> graph = new TreeSet<>();
    for (String line : lines(git(repo, "log", "--branches", "--format=%D|%s"))) {
      // %D gives labels such as "HEAD -> main, tag: v1"; the arrow and the "tag: " prefix are
      // turned into plain names so they compare with the window's labels.
      final String[] refs = line.substring(0, line.indexOf('|')).replace("HEAD -> ", "HEAD, ").replace("tag: ", "").split(", ");
      // Labels are sorted before joining, so their order within a row does not matter.
      graph.add(String.join(", ", new TreeSet<>(Arrays.asList(refs))).trim() + " | " + line.substring(line.indexOf('|') + 1));
    }
    shown(graph, item -> String.join(", ", new TreeSet<>(Arrays.asList(item.getText(0).split(", ")))) + " | " + item.getText(1));
    // the ref labels' tooltip: the full names of the refs at the commit
    final Table history = (Table)controls(main, new ArrayList<>()).stream().filter(control -> control instanceof Table && control.isVisible()
      && ((Table)control).getItemCount() == 3).findFirst().orElseThrow();
    final TableItem second = Arrays.stream(history.getItems()).filter(item -> item.getText(1).equals("second")).findFirst().orElseThrow();
    final Event hover = new Event();
    // The hover lands one pixel inside the first cell of the "second" row, the commit that HEAD
    // points at.
    hover.x = second.getBounds(0).x + 1;
    hover.y = second.getBounds(0).y + 1;
    history.notifyListeners(SWT.MouseHover, hover);
    // The tooltip's lines must be exactly the full ref names that point at HEAD.
    assertEquals(lines(git(repo, "for-each-ref", "--points-at", "HEAD", "--format=%(refname)")), lines(history.getToolTipText()));
  }

  @Test
  void branchesTreeShowsCategoriesGroupsAndFolders() throws Exception {
    showView("All Branches + Tags");
    // git-flow's features without their prefix, the other local branches in their folders, the tags and the stash
    final String expected = "Features (2)\n  login\n  ui/menu\nLocal Branches (3)\n  fix/ui\n    a\n    b\n  main\nTags (1)\n  v1\nStashes (1)\n  "
      + git(repo, "stash", "list", "--format=%s");
    final Set<String> refs = new TreeSet<>();
    // Polls until some visible tree renders exactly the expected text; refs is a set, so names
    // added on repeated attempts do not pile up.
    waitFor(() -> controls(main, new ArrayList<>()).stream().filter(control -> control instanceof org.eclipse.swt.widgets.Tree && control.isVisible()
      && expected.equals(treeText(((org.eclipse.swt.widgets.Tree)control).getItems(), "", refs))).findFirst().orElse(null));
    // The ref nodes in the tree must be exactly the local branches and tags.
    assertEquals(lines(git(repo, "for-each-ref", "--format=%(refname:short)", "refs/heads", "refs/tags")), refs);
  }

  // The rows of a tree, indented by depth; the names of the refs it shows go to refs.
  static String treeText(org.eclipse.swt.widgets.TreeItem[] items, String indent, Set<String> refs) {
    final StringBuilder text = new StringBuilder();
    for (org.eclipse.swt.widgets.TreeItem item : items) {
      if (item.getData() instanceof TreeNodeWrapper && ((TreeNodeWrapper)item.getData()).getNode() instanceof RefNode) {
        refs.add(((RefNode)((TreeNodeWrapper)item.getData()).getNode()).getRefName().getFullName());
      }
      // Each level of children is indented by two more spaces and follows its parent row.
      text.append(indent).append(item.getText()).append('\n').append(treeText(item.getItems(), indent + "  ", refs));
    }
    return text.toString();
  }

  @Test
  void localChangesBannerLeadsToTheWorkingTree() throws Exception {
    showView("My History");
    // The repository must have local changes, else the banner would not appear.
    assertTrue(!git(repo, "status", "--porcelain").isEmpty());
    final org.eclipse.swt.custom.StyledText banner = waitFor(() -> (org.eclipse.swt.custom.StyledText)controls(main, new ArrayList<>()).stream()
      .filter(control -> control instanceof org.eclipse.swt.custom.StyledText && control.isVisible()
        && ((org.eclipse.swt.custom.StyledText)control).getText().equals("There are local changes.")).findFirst().orElse(null));
    // The banner's button is the first Button among its siblings; pressing it must bring up the
    // working tree rows.
    Arrays.stream(banner.getParent().getChildren()).filter(control -> control instanceof Button).findFirst().orElseThrow()
      .notifyListeners(SWT.Selection, new Event());
    shown(lines(git(repo, "status", "--porcelain")), item -> item.getText().substring(0, 2) + " " + item.getText().substring(2).trim());
  }

  @Test
  void filterFieldFiltersTheHistory() throws Exception {
    showView("My History");
    final Set<String> all = lines(git(repo, "log", "--branches", "--format=%s"));
    shown(all, item -> item.getText(1));
    // The history table is told apart by its five columns.
    final Table history = (Table)controls(main, new ArrayList<>()).stream().filter(control -> control instanceof Table && control.isVisible()
      && ((Table)control).getColumnCount() == 5).findFirst().orElseThrow();
    final Text field = (Text)controls(history.getParent(), new ArrayList<>()).stream().filter(control -> control instanceof Text).findFirst().orElseThrow();
    // The filter field stays hidden until the find key is pressed.
    assertTrue(!field.isVisible());
    final Event key = new Event();
    key.keyCode = 'f';
    // MOD1 is SWT's primary modifier, Ctrl or Command on macOS, so the key is the platform's find
    // shortcut.
    key.stateMask = SWT.MOD1;
    key.doit = true;
    history.notifyListeners(SWT.KeyDown, key);
    assertTrue(field.isVisible());
    // a glob, a trailing space for an exact end, a plain text anywhere, and no filter
    for (List<String> messages : List.of(List.of("s*d", "second"), List.of("n ", "login"), List.of("n", "login", "second"), List.of(""))) {
      field.setText(messages.get(0));
      // "s*d" leaves only "second"; "n " must end in n, leaving "login"; "n" anywhere keeps
      // "login" and "second"; an empty filter expects every message.
      shown(messages.size() > 1 ? new TreeSet<>(messages.subList(1, messages.size())) : all, item -> item.getText(1));
    }
  }

  @Test
  void viewsSwitchAsTheModeDecides() throws Exception {
    showView("Stashes");
    // Stash rows use the default row text "column 0 | column 1", e.g. "stash@{0} | subject".
    shown(lines(git(repo, "stash", "list", "--format=%gd | %s")), null);
    // the reflog view: HEAD, then the HEAD reflog newest first
    showView("Reflog");
    // The reflog view starts with HEAD itself, labelled "HEAD", before the reflog entries.
    final List<String> reflog = new ArrayList<>(List.of(git(repo, "rev-parse", "HEAD").trim() + "|HEAD"));
    reflog.addAll(git(repo, "reflog", "--format=%H|%gs").lines().toList());
    final Set<String> expected = new TreeSet<>();
    for (int i = 0; i < reflog.size(); i++) {
      // Each expected row has the first 8 characters of the id, "#" and the row's index (0 for
      // HEAD), then the subject; substring(41) skips the 40-character id and the bar.
      expected.add(reflog.get(i).substring(0, 8) + " #" + i + " | " + reflog.get(i).substring(41));
    }
    shown(expected, item -> item.getText(1) + " | " + item.getText(2));
    showView("Working Tree");
    shown(lines(git(repo, "status", "--porcelain")), item -> item.getText().substring(0, 2) + " " + item.getText().substring(2).trim());
    // the mode bar's Stashes, past the Refs item's drop-down arrow, leaves My History
    showView("My History");
    // Searches all toolbars of the window for the item labelled "Stashes".
    final org.eclipse.swt.widgets.ToolItem stashes = controls(main, new ArrayList<>()).stream().filter(org.eclipse.swt.widgets.ToolBar.class::isInstance)
      .flatMap(bar -> Arrays.stream(((org.eclipse.swt.widgets.ToolBar)bar).getItems())).filter(item -> "Stashes".equals(item.getText())).findFirst().orElseThrow();
    // The item is selected first and then sent its selection event, as a click on it would do.
    stashes.setSelection(true);
    stashes.notifyListeners(SWT.Selection, new Event());
    shown(lines(git(repo, "stash", "list", "--format=%gd | %s")), null);
  }

  @Test
  void onlyTheRepositoriesLastUsedStayLoaded() throws Exception {
    final RepoControlsManager controls = windows.getRepoControls();
    // With a limit of 1, opening beta must leave only beta's controls loaded and unload those of
    // alpha and alpha-old.
    System.setProperty("norterex.standard.repoLimitToKeepLoaded", "1");
    try {
      windows.openMainWindow(beta.toString(), false);
      assertNotNull(controls.getControls(controls.find(beta), false));
      assertNull(controls.getControls(controls.find(repo), false));
      assertNull(controls.getControls(controls.find(alphaOld), false));
    } finally {
      // Cleared in finally so later tests run with the default limit even if an assertion fails.
      System.clearProperty("norterex.standard.repoLimitToKeepLoaded");
    }
    windows.openMainWindow(repo.toString(), false);
    // Under the default limit, reopening alpha loads it again while beta's controls stay loaded.
    assertNotNull(controls.getControls(controls.find(repo), false));
    assertNotNull(controls.getControls(controls.find(beta), false));
  }

  @Test
  void historyLimitedToTheCurrentBranch() throws Exception {
    showView("My History");
    final Button only = waitFor(() -> (Button)controls(main, new ArrayList<>()).stream().filter(control -> control instanceof Button
      && control.isVisible() && ((Button)control).getText().equals("Current Branch Only")).findFirst().orElse(null));
    only.setSelection(true);
    only.notifyListeners(SWT.Selection, new Event());
    try {
      // Only main's history is expected now, "second" and "first", without "login".
      shown(lines(git(repo, "log", "main", "--format=%s")), item -> item.getText(1));
    } finally {
      // The toggle is turned back off in finally because the window is shared with the other
      // tests.
      only.setSelection(false);
      only.notifyListeners(SWT.Selection, new Event());
    }
    shown(lines(git(repo, "log", "--branches", "--format=%s")), item -> item.getText(1));
  }

  @Test
  void logShowsTheHistoryOfTheSelectedFile() throws Exception {
    showView("Working Tree");
    // Waits for the file table whose first row is a.txt, so selecting row 0 selects that file.
    final Table files = waitFor(() -> (Table)controls(main, new ArrayList<>()).stream().filter(control -> control instanceof Table && control.isVisible()
      && ((Table)control).getItemCount() > 0 && ((Table)control).getItem(0).getText().endsWith("a.txt")).findFirst().orElse(null));
    files.setSelection(0);
    files.notifyListeners(SWT.Selection, new Event());
    // The Log menu gets its Show event first, so its items are updated for the current selection,
    // as when a user opens it.
    menuItem(main.getMenuBar(), "Log").getMenu().notifyListeners(SWT.Show, new Event());
    menuItem(main.getMenuBar(), "Log", "Log").notifyListeners(SWT.Selection, new Event());
    // Only commits that touched a.txt are expected, "second" and "first".
    shown(lines(git(repo, "log", "--branches", "--format=%s", "--", "a.txt")), item -> item.getText(1));
    // a directory chosen in the directories tree, no file selected
    showView("Working Tree");
    final org.eclipse.swt.widgets.Tree dirs = (org.eclipse.swt.widgets.Tree)controls(main, new ArrayList<>()).stream()
      .filter(control -> control instanceof org.eclipse.swt.widgets.Tree && control.isVisible() && ((org.eclipse.swt.widgets.Tree)control).getItemCount() == 1
        && ((org.eclipse.swt.widgets.Tree)control).getItem(0).getText().equals("Working Tree")).findFirst().orElseThrow();
    // Selects directory d under the tree's single root, "Working Tree".
    dirs.setSelection(Arrays.stream(dirs.getItem(0).getItems()).filter(item -> item.getText().equals("d")).findFirst().orElseThrow());
    dirs.notifyListeners(SWT.Selection, new Event());
    // With no file selected, the Log action uses the selected directory.
    files.deselectAll();
    menuItem(main.getMenuBar(), "Log").getMenu().notifyListeners(SWT.Show, new Event());
    menuItem(main.getMenuBar(), "Log", "Log").notifyListeners(SWT.Selection, new Event());
    // Only "first" touched d, so it is the one row expected.
    shown(lines(git(repo, "log", "--branches", "--format=%s", "--", "d")), item -> item.getText(1));
    // The root is selected again so the tree is back in its starting state.
    dirs.setSelection(dirs.getItem(0));
    dirs.notifyListeners(SWT.Selection, new Event());
    // "Whole History" brings the whole graph back
    ((Button)controls(main, new ArrayList<>()).stream().filter(control -> control instanceof Button && control.isVisible()
      && ((Button)control).getText().equals("Whole History")).findFirst().orElseThrow()).notifyListeners(SWT.Selection, new Event());
    // After "Whole History", every commit of the local branches is shown again.
    shown(lines(git(repo, "log", "--branches", "--format=%s")), item -> item.getText(1));
  }

  @Test
  void historyMenuShowsTheActionsEnabledForTheSelection() throws Exception {
    showView("My History");
    shown(lines(git(repo, "log", "--branches", "--format=%s")), item -> item.getText(1));
    final Table history = (Table)controls(main, new ArrayList<>()).stream().filter(control -> control instanceof Table && control.isVisible()
      && control.getMenu() != null && ((Table)control).getItemCount() == 3).findFirst().orElseThrow();
    history.deselectAll();
    // The selection event is fired even for an empty selection, so the menu follows the cleared
    // selection.
    history.notifyListeners(SWT.Selection, new Event());
    // the commit's actions are disabled without a commit, and the menu leaves them out
    final List<String> commitActions = List.of("Cherry-Pick", "Revert", "Squash into Parent", "Reset");
    assertTrue(menuItems(history.getMenu()).stream().noneMatch(commitActions::contains), menuItems(history.getMenu()).toString());
    assertTrue(menuItems(history.getMenu()).contains("Add Branch"));
    history.setSelection(0);
    history.notifyListeners(SWT.Selection, new Event());
    // With a commit selected, each of the commit actions must be enabled.
    assertTrue(menuItems(history.getMenu()).containsAll(commitActions), menuItems(history.getMenu()).toString());
  }

  // The enabled items of the menu as it is shown.
  static List<String> menuItems(Menu menu) {
    // Fires the Show event first so the menu's show listeners can set which items are enabled
    // before they are read.
    menu.notifyListeners(SWT.Show, new Event());
    return Arrays.stream(menu.getItems()).filter(MenuItem::getEnabled).map(MenuItem::getText).toList();
  }

  @Test
  void logBlameAndInvestigateOpenTheirWindows() throws Exception {
    final String first = git(repo, "rev-parse", "v1").trim();
    // The handler gets the repository and v1's full id, opens a log window and selects that
    // commit.
    new LogCommandHandler(windows).handle(List.of(repo.toString(), first));
    final Table log = table("Log - " + repo);
    // The log has one row per commit reachable from any ref, stash commits included, as rev-list
    // --all counts them.
    assertEquals(lines(git(repo, "rev-list", "--all")).size(), log.getItemCount());
    // Column 3 holds the abbreviated id, the first 7 characters of the full one.
    assertEquals(first.substring(0, 7), log.getItem(log.getSelectionIndex()).getText(3));
    // the tooltip of a row: its commit's summary and refs
    final Rectangle cell = log.getItem(log.getSelectionIndex()).getBounds(0);
    final Event hover = new Event();
    hover.x = cell.x + 1;
    hover.y = cell.y + 1;
    log.notifyListeners(SWT.MouseHover, hover);
    // The tooltip is the commit's summary, a blank line, and then its branches and tags.
    assertEquals("first\n\nBranches and tags: v1", log.getToolTipText());
    // blame of the working tree file: each line with the commit that last changed it, line 2 selected
    new BlameCommandHandler(windows).handle(List.of(repo.resolve("a.txt") + ":2"));
    final Table blame = table("Blame - a.txt");
    final List<String> blamed = git(repo, "blame", "-l", "-s", "--root", "a.txt").lines()
      .map(line -> line.substring(41, line.indexOf(')')) + " | " + line.substring(0, 7).replace("0000000", "")).toList();
    assertEquals(blamed, rows(blame));
    assertEquals(1, blame.getSelectionIndex());
    // the history of line 2 through the commits that changed it
    new InvestigateCommandHandler(windows, Runnable::run).handle(List.of(repo.resolve("a.txt") + ":2"));
    final Table investigate = table("Investigate - a.txt:2");
    assertEquals(git(repo, "log", "-L2,2:a.txt", "--format=%H", "-s").lines().filter(id -> !id.isBlank()).map(id -> id.substring(0, 7)).toList(),
      Arrays.stream(investigate.getItems()).map(item -> item.getText(0)).toList());
    for (Table table : List.of(log, blame, investigate)) {
      table.getShell().dispose();
    }
    // After the windows are disposed, events are pumped until readAndDispatch finds none pending.
    waitFor(() -> display.readAndDispatch() ? null : true);
  }

  @Test
  void logGraphDrawsHeadsFirstParentLineBlackUnlessItKeepsItsColour() throws Exception {
    // HEAD~1 is "first", the root commit, whose row shows where the lines from HEAD and
    // feature/login end.
    final String parent = git(repo, "rev-parse", "--short=7", "HEAD~1").trim();
    for (boolean keep : new boolean[] {false, true}) {
      // The property is set before each log window opens, once with each value.
      System.setProperty("norterex.log.graph.headLinePreservesColor", String.valueOf(keep));
      new LogCommandHandler(windows).handle(List.of(repo.toString()));
      final Table log = table("Log - " + repo);
      final TableItem item = Arrays.stream(log.getItems()).filter(i -> i.getText(3).equals(parent)).findFirst().orElseThrow();
      // the colours at the top of the row of HEAD's parent (the root: only the lines from HEAD and feature/login end there), across two lanes
      final Set<RGB> line = waitFor(() -> laneColours(log, item, 1));
      // Black must appear at the top of the row exactly when the line does not keep its colour.
      assertEquals(!keep, line.contains(new RGB(0, 0, 0)), line.toString());
      log.getShell().dispose();
    }
    System.clearProperty("norterex.log.graph.headLinePreservesColor");
  }

  @Test
  void historyDrawsTheLanesOfAMerge() throws Exception {
    // Shows beta, whose main history has the merge commit.
    windows.openMainWindow(beta.toString(), false);
    showView("My History");
    final TableItem merge = waitFor(() -> controls(main, new ArrayList<>()).stream().filter(control -> control instanceof Table && control.isVisible())
      .flatMap(table -> Arrays.stream(((Table)table).getItems())).filter(item -> item.getText(1).equals("merge")).findFirst().orElse(null));
    final Table history = merge.getParent();
    // The merge row is deselected so its pixels show the lanes' own colours.
    history.deselectAll();
    // below the merge's dot: HEAD's first-parent line black, the second parent's line in a colour
    try {
      // The sample is taken two pixels above the bottom of the merge row, below its dot.
      final Set<RGB> lines = waitFor(() -> laneColours(history, merge, merge.getBounds(0).height - 2));
      // Besides black, one colour must have red and blue at least 101 apart.
      assertTrue(lines.contains(new RGB(0, 0, 0)) && lines.stream().anyMatch(c -> Math.abs(c.red - c.blue) > 100), lines.toString());
    } finally {
      showView("Working Tree");
      // Waits until the history table is hidden, so the view switch is done before the next test.
      waitFor(() -> history.isVisible() ? null : true);
    }
  }

  // the colours but white across the first two lanes of the item's row at y in it, null while not painted
  static Set<RGB> laneColours(Table table, TableItem item, int y) {
    // Copies the table's painted pixels into an image, reads its pixel data and disposes of the
    // image.
    final Image image = new Image(display, table.getSize().x, table.getSize().y);
    final GC gc = new GC(table);
    gc.copyArea(image, 0, 0);
    gc.dispose();
    final ImageData data = image.getImageData();
    image.dispose();
    final Rectangle cell = item.getBounds(0);
    final Set<RGB> colours = new HashSet<>();
    // Samples the first two lanes' width of pixels, starting at the cell's left edge.
    for (int x = cell.x; x < cell.x + 2 * GraphLanes.WIDTH; x++) {
      colours.add(data.palette.getRGB(data.getPixel(x, cell.y + y)));
    }
    colours.remove(new RGB(255, 255, 255));
    // Returns null while events are pending, while the cell has no width, or while only white was
    // found, so waitFor keeps polling until the graph is painted.
    return display.readAndDispatch() || cell.width <= 0 || colours.isEmpty() ? null : colours;
  }

  @Test
  void filterFieldFiltersTheRepositoriesList() throws Exception {
    // The repositories filter is the Text showing "Filter" as its hint; its tree is a sibling.
    final Text filter = (Text)controls(main, new ArrayList<>()).stream()
      .filter(control -> control instanceof Text && "Filter".equals(((Text)control).getMessage())).findFirst().orElseThrow();
    final org.eclipse.swt.widgets.Tree tree = (org.eclipse.swt.widgets.Tree)Arrays.stream(filter.getParent().getChildren())
      .filter(control -> control instanceof org.eclipse.swt.widgets.Tree).findFirst().orElseThrow();
    // a glob, a trailing space for an exact end, and no filter
    for (List<String> names : List.of(List.of("a*old", "alpha-old"), List.of("alpha ", "alpha"), List.of("", "alpha", "alpha-old", "beta"))) {
      filter.setText(names.get(0));
      // Compares the first word of each tree row, in order, with the names expected for that
      // filter.
      waitFor(() -> Arrays.stream(tree.getItems()).map(item -> item.getText().split(" ")[0]).toList().equals(names.subList(1, names.size())) ? true : null);
    }
  }

  static Table table(String title) {
    final Shell shell = Arrays.stream(display.getShells()).filter(s -> s.getText().equals(title)).findFirst().orElseThrow(() -> new AssertionError(title));
    // The log, blame and investigate windows keep their table as the shell's first child.
    return (Table)shell.getChildren()[0];
  }

  static void showView(String view) {
    menuItem(main.getMenuBar(), "View", view).notifyListeners(SWT.Selection, new Event());
  }

  // A visible table of the main window shows these rows (in any order), each row as text gives it (else "column 0 | column 1").
  static void shown(Set<String> expected, java.util.function.Function<TableItem, String> text) throws Exception {
    // Polls for up to 20 seconds, pumping events and sleeping 10 ms when none are pending, until
    // one visible table's rows form exactly the expected set.
    final java.util.function.Function<TableItem, String> row = text != null ? text : item -> item.getText(0) + " | " + item.getText(1);
    final long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      for (Control control : controls(main, new ArrayList<>())) {
        if (control instanceof Table && control.isVisible()
            && Arrays.stream(((Table)control).getItems()).map(row).collect(Collectors.toSet()).equals(expected)) {
          return;
        }
      }
      if (!display.readAndDispatch()) {
        Thread.sleep(10);
      }
    }
    // On timeout the message lists the rows of every visible table.
    throw new AssertionError("no table shows " + expected + ": " + dumpTables());
  }

  static String dumpTables() {
    final StringBuilder text = new StringBuilder();
    for (Control control : controls(main, new ArrayList<>())) {
      if (control instanceof Table && control.isVisible()) {
        text.append(rows((Table)control)).append('\n');
      }
    }
    return text.toString();
  }

  static MenuItem menuItem(Menu menu, String... path) {
    MenuItem item = null;
    for (String text : path) {
      // Mnemonic ampersands are removed before comparing, and each name after the first is
      // searched in the submenu of the item found before it.
      item = Arrays.stream(menu.getItems()).filter(i -> i.getText().replace("&", "").equals(text)).findFirst().orElseThrow(() -> new AssertionError(text));
      menu = item.getMenu();
    }
    return item;
  }

  static List<String> rows(Table table) {
    // The second column is added only for tables that have more than one column.
    return Arrays.stream(table.getItems()).map(item -> item.getText(0) + (table.getColumnCount() > 1 ? " | " + item.getText(1) : "")).toList();
  }

  static <T> T waitFor(java.util.function.Supplier<T> found) throws InterruptedException {
    final long end = System.currentTimeMillis() + 20000;
    T value = found.get();
    // Returns the first non-null value the supplier gives; it stops after 20 seconds, and a value
    // still null fails the test.
    while (value == null && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        Thread.sleep(10);
      }
      value = found.get();
    }
    assertNotNull(value, "not shown in time");
    return value;
  }

  /**
   * Collects every descendant, parents before their children, into the list it is given.
   */
  static List<Control> controls(Composite parent, List<Control> all) {
    for (Control child : parent.getChildren()) {
      all.add(child);
      if (child instanceof Composite) {
        controls((Composite)child, all);
      }
    }
    return all;
  }

  static Set<String> lines(String text) {
    // Blank lines are dropped and the rest sorted without repeats, so a comparison ignores order
    // and duplicates.
    return text.lines().filter(line -> !line.isBlank()).collect(Collectors.toCollection(TreeSet::new));
  }

  static Path initRepo(String name) throws Exception {
    final Path dir = tmp.resolve(name);
    Files.createDirectories(dir);
    git(dir, "init", "-q", "-b", "main");
    return dir;
  }

  static void commit(Path dir, String file, String text, String message) throws Exception {
    write(dir, file, text);
    git(dir, "add", file);
    git(dir, "commit", "-qm", message);
  }

  static void write(Path dir, String file, String text) throws Exception {
    Files.writeString(dir.resolve(file), text, StandardCharsets.UTF_8);
  }

  static String git(Path dir, String... args) throws Exception {
    // The identity passed with -c lets commits work without user-level git config; stderr is
    // merged so a failure shows git's message.
    final List<String> command = new ArrayList<>(List.of("/usr/bin/git", "-c", "user.name=Test", "-c", "user.email=test@example.com"));
    command.addAll(Arrays.asList(args));
    final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (process.waitFor() != 0) {
      throw new AssertionError("git " + String.join(" ", args) + " failed: " + output);
    }
    return output;
  }
}
