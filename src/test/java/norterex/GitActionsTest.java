/*
 * Exercises the Git actions of the main window against a real repository: open creates it in the
 * temp directory, writes the settings, opens the main window through the application's window
 * controller and takes the ViewMenuBuilder and StatusModel from its RepoControlsManager. A test
 * sets the selection either by building it (select) or by clicking a row or tree item of the
 * window (pick), then triggers an action from a context menu filled by one of the builder's
 * methods (click), from the menu bar (bar), or by its id (run). Dialogs are answered by timers
 * that look for a shell by its title, while a repeating timer answers native message dialogs as
 * long as answering is true. settle dispatches events until the action threads end, and the
 * results are checked with git, whose output is trimmed here.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.miratra.norterex.NorteRexApplication;
import com.miratra.norterex.TestWindows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Git actions of the repository window, found as ViewMenuBuilder registers them when the window opens a
 * repository, run from their menu items (else by id) on a selection as a view makes it, checked against git.
 */
class GitActionsTest {
  /**
   * Opened once for all tests; each test disposes only its own main window.
   */
  private static Display display;

  @TempDir
  Path tmp;

  private Path repo;
  private Shell main;
  private ViewMenuBuilder menus;
  private StatusModel model;
  // answers OK to every message box (confirmations, and the error of a failing command) while a test runs
  private boolean answering;

  @BeforeAll
  static void openDisplay() throws Exception {
    display = TestWindows.display();
  }

  @AfterEach
  void closeWindow() {
    answering = false;
    if (main != null) {
      main.dispose();
    }
  }

  @Test
  void branchesAndTags() throws Exception {
    final String first = open();
    final String second = commit("a.txt", "2", "second");
    // the commit rows of the history and the branches of the branches tree, clicked
    pick(i -> i instanceof TableItem r && !r.getText(4).isEmpty() && first.startsWith(r.getText(4)));
    // "topic" is typed into the Add Branch dialog, and the branch starts at the selected first
    // commit.
    click(this::historyMenu, "Add Branch", "topic");
    assertEquals(first, git("rev-parse", "topic"));
    pick(i -> i instanceof TableItem r && !r.getText(4).isEmpty() && second.startsWith(r.getText(4)));
    click(this::historyMenu, "Add Tag", "v1");
    // v1^{} peels the tag to its commit, so this holds for annotated and lightweight tags alike.
    assertEquals(second, git("rev-parse", "v1^{}"));
    pick(i -> i.getData() instanceof TreeNodeWrapper w && w.getNode() instanceof RefNode r && r.getRefName().getName().equals("topic"));
    click(this::branchMenu, "Checkout", null);
    assertEquals("refs/heads/topic", git("symbolic-ref", "HEAD"));
    // Renaming the checked-out branch moves HEAD along with it.
    click(this::branchMenu, "Rename Branch", "feature");
    assertEquals("refs/heads/feature", git("symbolic-ref", "HEAD"));
    git("checkout", "-q", "main");
    pick(i -> i.getData() instanceof TreeNodeWrapper w && w.getNode() instanceof RefNode r && r.getRefName().getName().equals("feature"));
    click(this::branchMenu, "Delete Branch", null);
    // Trimmed output, so a single branch gives just "main".
    assertEquals("main", git("branch", "--format=%(refname:short)"));
  }

  @Test
  void pushToABareRemoteSetsTheUpstream() throws Exception {
    open();
    final Path bare = bare("origin");
    select(ViewMode.refs, null, "main");
    click(this::branchMenu, "Push", null);
    assertEquals(git("rev-parse", "main"), git(bare, "rev-parse", "main"));
    // The menu push leaves no [branch "main"] section in .git/config, so no upstream is set.
    assertFalse(read(".git/config").contains("[branch \"main\"]"));
    commit("b.txt", "2", "second");
    // the working tree's form (in the menu of a repository entry) pushes and sets the upstream
    run(rd("workingActions").a(gy.bL), null);
    assertEquals(git("rev-parse", "main"), git(bare, "rev-parse", "main"));
    assertEquals("origin/main", git("rev-parse", "--abbrev-ref", "main@{upstream}"));
  }

  @Test
  void mergeRebaseResetRevertAndConflicts() throws Exception {
    final String first = open();
    git("checkout", "-qb", "feature");
    final String feature = commit("b.txt", "f", "feature");
    git("checkout", "-q", "main");
    final String second = commit("a.txt", "2", "second");
    select(ViewMode.refs, null, "feature");
    click(this::branchMenu, "Merge", null);
    assertEquals(feature, git("rev-parse", "HEAD^2"));
    select(ViewMode.history, second, null);
    click(this::historyMenu, "Revert", null);
    // Reverting "second" takes a.txt back to the first commit's "1".
    assertEquals("1", read("a.txt"));
    assertEquals("Revert \"second\"", git("log", "-1", "--format=%s"));
    final String merge = git("rev-parse", "HEAD~1");
    select(ViewMode.history, merge, null);
    click(this::historyMenu, "Reset", null);
    assertEquals(merge, git("rev-parse", "HEAD"));
    // Status is " M a.txt" before trimming: the reset kept the reverted file unstaged in the
    // working tree.
    assertEquals("M a.txt", git("status", "--porcelain").trim());
    // -f discards that modified a.txt before branching off the first commit.
    git("checkout", "-q", "-f", "-b", "side", first);
    commit("c.txt", "s", "side");
    select(ViewMode.refs, null, "main");
    click(this::branchMenu, "Rebase", null);
    // side's commit now sits directly on the merge that main points to.
    assertEquals(merge, git("rev-parse", "HEAD~1"));

    // a conflict: take ours for one file, theirs for the other, then mark both resolved
    git("checkout", "-q", "-b", "other", first);
    commit("a.txt", "theirs", "other a");
    commit("c.txt", "theirs", "other c");
    git("checkout", "-q", "side");
    select(ViewMode.refs, null, "other");
    click(this::branchMenu, "Merge", null);
    // UU: a.txt changed on both sides; AA: c.txt added on both sides from the first commit.
    assertEquals("UU a.txt\nAA c.txt", git("status", "--porcelain"));
    select(ViewMode.wt, null, null, "a.txt");
    run(action(gy.aL), null);
    select(ViewMode.wt, null, null, "c.txt");
    run(action(gy.aM), null);
    // Stage 2 is ours and stage 3 theirs; the trimmed show output equals the file because write
    // adds no newline.
    assertEquals(git("show", ":2:a.txt"), read("a.txt"));
    assertEquals(git("show", ":3:c.txt"), read("c.txt"));
    select(ViewMode.wt, null, null, "a.txt", "c.txt");
    run(action(gy.aN), null);
    // as git checkout --ours a.txt, --theirs c.txt, add: a.txt is back at HEAD
    assertEquals("M  c.txt", git("status", "--porcelain"));
  }

  @Test
  void stageUnstageDiscardIgnore() throws Exception {
    open();
    write("a.txt", "changed");
    write("new.txt", "n");
    write("build.log", "l");
    // the file rows of the working tree, clicked
    pick(i -> i.getData() instanceof CommitNode file && file.getPath().equals("new.txt"));
    click(this::filesMenu, "Stage", null);
    // Staged as new; status lines here are trimmed, which keeps these two-column codes intact.
    assertEquals("A  new.txt", line("new.txt"));
    // Unstage comes from the menu filled by buildBranchMenu.
    click(this::conflictMenu, "Unstage", null);
    assertEquals("?? new.txt", line("new.txt"));
    pick(i -> i.getData() instanceof CommitNode file && file.getPath().equals("a.txt"));
    run(action(gy.bD), null);
    // Running gy.bD on the changed a.txt restores the committed "1".
    assertEquals("1", read("a.txt"));
    pick(i -> i.getData() instanceof CommitNode file && file.getPath().equals("build.log"));
    run(action(gy.aI), null);
    // After gy.aI on build.log, a .gitignore appears and build.log drops out of status; a.txt is
    // clean since the earlier step.
    assertEquals("?? .gitignore\n?? new.txt", git("status", "--porcelain"));
  }

  @Test
  void stashSaveApplyDrop() throws Exception {
    open();
    write("a.txt", "wip");
    select(ViewMode.wt, null, null);
    // "work" is typed as the stash message, which shows in git's stash list line.
    run(action(gy.aU), "work");
    assertEquals("stash@{0}: On main: work", git("stash", "list"));
    assertEquals("1", read("a.txt"));
    select(ViewMode.stashes, "stash@{0}", null);
    click(this::historyMenu, "Apply Stash", null);
    assertEquals("wip", read("a.txt"));
    click(this::historyMenu, "Drop Stash", null);
    assertEquals("", git("stash", "list"));
  }

  @Test
  void cleanupPacksTheLooseObjects() throws Exception {
    open();
    commit("b.txt", "2", "second");
    // New commits leave loose objects, so count-objects does not report zero.
    assertFalse(git("count-objects", "-v").contains("\ncount: 0"));
    select(ViewMode.history, null, null);
    click(menu -> menus.buildSecondaryMenu().fill(new ActionSource(menu)), "Clean Up Repository", null);
    // count-objects -v starts with the loose "count:" line; it is 0 once the repository has been
    // cleaned up.
    assertTrue(git("count-objects", "-v").startsWith("count: 0"), git("count-objects", "-v"));
  }

  @Test
  void bisectStartGoodBadReset() throws Exception {
    final String first = open();
    // Four more commits make a.txt go "2" to "5", giving a history of five commits.
    for (int i = 2; i <= 5; i++) {
      commit("a.txt", String.valueOf(i), "c" + i);
    }
    final String last = git("rev-parse", "HEAD");
    select(ViewMode.history, last, null);
    run(action(gy.a), null);
    run(action(gy.c), null);
    select(ViewMode.history, first, null);
    run(action(gy.b), null);
    // After gy.a and gy.c on the last commit and gy.b on the first, the bisect log records the
    // last commit as bad.
    assertTrue(git("bisect", "log").contains("# bad: [" + last), git("bisect", "log"));
    // HEAD must be the commit git itself picks to test between the two bounds.
    assertEquals(git("rev-list", "--bisect", last, "^" + first), git("rev-parse", "HEAD"));
    click(this::historyMenu, "Finish Bisect", null);
    assertEquals("refs/heads/main", git("symbolic-ref", "HEAD"));
    // Finishing removes BISECT_LOG and returns HEAD to main.
    assertFalse(Files.exists(repo.resolve(".git/BISECT_LOG")));
  }

  @Test
  void remotesAddRemoveAndTracking() throws Exception {
    open();
    final Path bare = tmp.resolve("bare.git");
    git("init", "-q", "--bare", bare.toString());
    // answer re-arms itself for the rest of the answers, so "origin" and then the path go into two
    // successive dialogs both titled "Add Remote".
    bar("Remote", "Add Remote...", "origin", bare.toString());
    assertEquals(bare.toString(), git("remote", "get-url", "origin"));
    git("push", "-qu", "origin", "main");
    select(ViewMode.refs, null, "main");
    bar("Branch", "Stop Tracking");
    assertFalse(read(".git/config").contains("[branch \"main\"]"));
    bar("Branch", "Set Tracked Branch", "origin/main");
    assertEquals("origin/main", git("rev-parse", "--abbrev-ref", "main@{upstream}"));
    // a selected remote branch becomes the current branch's upstream without asking
    git("branch", "-q", "--unset-upstream");
    // Selected by full ref name; no answer is given because no dialog is expected.
    select(ViewMode.refs, null, "refs/remotes/origin/main");
    bar("Branch", "Set Tracked Branch");
    assertEquals("origin/main", git("rev-parse", "--abbrev-ref", "main@{upstream}"));
    bar("Remote", "Remove Remote");
    assertEquals("", git("remote"));
    // With the remote gone there is no remote branch to track, so the item is disabled and branch
    // -a lists only main.
    assertFalse(enabled("Branch", "Set Tracked Branch"));
    assertEquals("main", git("branch", "-a", "--format=%(refname:short)"));
  }

  @Test
  void abortAMergeAndCleanUpMergedBranches() throws Exception {
    final String first = open();
    git("branch", "done");
    git("checkout", "-qb", "open");
    commit("b.txt", "o", "open");
    git("checkout", "-q", "main");
    // --no-commit leaves MERGE_HEAD and the merged file staged for Abort to undo.
    git("merge", "-q", "--no-ff", "--no-commit", "open");
    select(ViewMode.wt, null, null);
    bar("Branch", "Abort");
    assertFalse(Files.exists(repo.resolve(".git/MERGE_HEAD")));
    assertEquals(first, git("rev-parse", "HEAD"));
    assertEquals("", git("status", "--porcelain"));
    bar("Branch", "Clean Up Branches...");
    // "done" is fully merged into main and gets removed, "open" is not merged since the merge was
    // aborted, so it stays.
    assertEquals("main\nopen", git("branch", "--format=%(refname:short)"));
  }

  @Test
  void pushToAnotherRemoteAndSync() throws Exception {
    open();
    final Path origin = bare("origin");
    final Path other = bare("other");
    git("push", "-qu", "origin", "main");
    // "other" and "topic" answer two successive Push To dialogs; the push also makes other/topic
    // main's upstream.
    bar("Remote", "Push To...", "other", "topic");
    assertEquals(git("rev-parse", "main"), git(other, "rev-parse", "topic"));
    assertEquals("other/topic", git("rev-parse", "--abbrev-ref", "main@{upstream}"));
    // sync: pull (here with rebase, as configured) the commit another clone pushed, then push the own one
    git("branch", "-u", "origin/main");
    // pull.rebase makes Sync rebase the own commit onto the one pulled.
    git("config", "pull.rebase", "true");
    final Path clone = tmp.resolve("clone");
    git(tmp, "clone", "-qb", "main", origin.toString(), clone.toString());
    Files.writeString(clone.resolve("b.txt"), "b");
    git(clone, "add", "b.txt");
    git(clone, "commit", "-qm", "theirs");
    git(clone, "push", "-q");
    commit("c.txt", "c", "ours");
    bar("Remote", "Sync");
    // Our commit now sits on theirs, and origin's main is our HEAD.
    assertEquals(git(clone, "rev-parse", "HEAD"), git("rev-parse", "HEAD~1"));
    assertEquals(git("rev-parse", "HEAD"), git(origin, "rev-parse", "main"));
    // shown also closes the Sync text window.
    assertTrue(shown("Sync").startsWith("## main...origin/main"));
  }

  // Amend Commit Message and Reword offer the last commit's whole message: OK on it keeps the body
  @Test
  void amendAndRewordKeepTheMessageBody() throws Exception {
    open();
    // Each id runs on a fresh commit whose subject carries the id's toString and whose body is
    // "body".
    for (Qq id : List.of(gy.aW, gy.r)) {
      write("b.txt", id.toString());
      git("add", "b.txt");
      git("commit", "-q", "-m", "subject " + id, "-m", "body");
      select(ViewMode.history, git("rev-parse", "HEAD"), null);
      // The empty answer keeps the offered message and only presses OK.
      run(action(id), "");
      assertEquals("commit (amend): subject " + id, git("reflog", "-1", "--format=%gs"));
      assertEquals("subject " + id + "\n\nbody", git("log", "-1", "--format=%B"));
    }
  }

  @Test
  void squashAndContinue() throws Exception {
    final String first = open();
    final String second = commit("b.txt", "2", "second");
    commit("c.txt", "3", "third");
    final String tree = git("rev-parse", "HEAD^{tree}");
    select(ViewMode.history, second, null);
    // The "Squash and Reset > Squash Commits..." path opens the submenu and picks its item.
    bar("Branch", "Squash and Reset > Squash Commits...");
    // second and third become one commit right on top of first, with third's tree and second's
    // subject.
    assertEquals(first, git("rev-parse", "HEAD~1"));
    assertEquals(tree + " second", git("log", "-1", "--format=%T %s"));
    // a merge and a rebase that stopped at a conflict, continued once it was solved
    git("checkout", "-qb", "other", first);
    final String other = commit("a.txt", "other", "other");
    git("checkout", "-q", "main");
    commit("a.txt", "main", "main");
    select(ViewMode.refs, null, "other");
    click(this::branchMenu, "Merge", null);
    // solve writes "solved", stages it and runs Continue.
    solve();
    assertEquals(other, git("rev-parse", "HEAD^2"));
    // Drops the merge so main is back at its own commit before the rebase.
    git("reset", "-q", "--hard", "HEAD~1");
    final String main = git("rev-parse", "HEAD");
    git("checkout", "-q", "other");
    select(ViewMode.refs, null, "main");
    click(this::branchMenu, "Rebase", null);
    solve();
    assertEquals(main, git("rev-parse", "HEAD~1"));
    assertEquals("other", git("log", "-1", "--format=%s"));
    assertFalse(Files.exists(repo.resolve(".git/rebase-merge")));
    // Nothing is in progress after the rebase, so Continue is disabled.
    assertFalse(enabled("Branch", "Continue"));
  }

  @Test
  void compareBlameAndExternalDiffOfAFile() throws Exception {
    open();
    final Path handed = tmp.resolve("handed");
    git("config", "diff.tool", "record");
    // The tool writes $LOCAL then $REMOTE into handed, then " $MERGED" and a newline.
    git("config", "difftool.record.cmd", "cat \"$LOCAL\" \"$REMOTE\" > " + handed + "; echo \" $MERGED\" >> " + handed);
    select(ViewMode.wt, null, null, "a.txt");
    bar("Changes", "Blame");
    assertEquals(git("blame", "--", "a.txt"), shown("Blame a.txt"));
    write("a.txt", "changed");
    select(ViewMode.wt, null, null, "a.txt");
    bar("Query", "Compare");
    assertEquals(git("diff", "HEAD", "--", "a.txt"), shown("Compare"));
    // the configured diff tool gets the committed and the changed file
    pick(i -> i.getData() instanceof CommitNode file && file.getPath().equals("a.txt"));
    click(this::filesMenu, "External Diff", null);
    // Waits up to 100 dispatch rounds for the final newline, which only the echo writes.
    for (int i = 0; i < 100 && !(Files.exists(handed) && Files.readString(handed).endsWith("\n")); i++) {
      dispatch();
    }
    // LOCAL holds the committed "1", REMOTE the changed file "changed", then " a.txt": together
    // "1changed a.txt".
    assertEquals("1changed a.txt", Files.readString(handed).trim());
  }

  @Test
  void stashShowAndList() throws Exception {
    open();
    write("a.txt", "wip");
    git("stash", "-q");
    write("a.txt", "more");
    git("stash", "-q");
    // stash@{1} is the older stash holding "wip"; the selection uses its commit id.
    select(ViewMode.stashes, git("rev-parse", "stash@{1}"), null);
    bar("Log", "Show Stash");
    assertEquals(git("stash", "show", "--include-untracked", "-p", "stash@{1}"), shown("stash@{1}"));
    bar("Log", "Stashes");
    assertEquals(git("stash", "list", "--date=local"), shown("Stashes"));
  }

  @Test
  void cleanupTagsRemotesStashesWorktreesFiles() throws Exception {
    open();
    final Path origin = bare("origin");
    // Pushing main:gone, fetching and then deleting gone on origin leaves a stale origin/gone for
    // Clean Up Remotes to remove.
    git("push", "-q", "origin", "main", "main:gone");
    git("fetch", "-q");
    git(origin, "branch", "-D", "gone");
    git("tag", "local");
    write("a.txt", "wip");
    git("stash", "-q");
    final Path worktree = tmp.resolve("wt");
    git("worktree", "add", "-q", worktree.toString());
    write("junk.txt", "j");
    bar("Branch", "Clean Up Remotes");
    assertEquals("origin/main", git("branch", "-r", "--format=%(refname:short)"));
    bar("Branch", "Clean Up Tags...");
    assertEquals("", git("tag"));
    bar("Branch", "Clean Up Stashes...");
    assertEquals("", git("stash", "list"));
    bar("Branch", "Clean Up Files...");
    // junk.txt is untracked and is removed by Clean Up Files.
    assertFalse(Files.exists(repo.resolve("junk.txt")));
    // the worktree is in the branches tree until its directory is gone and it is cleaned up
    pick(i -> i.getData() instanceof TreeNodeWrapper w && w.getNode() instanceof WorktreeNodes.Worktree);
    try (Stream<Path> files = Files.walk(worktree)) {
      // Reverse order deletes every file before its directory, so each directory is empty when it
      // is deleted.
      files.sorted(java.util.Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
    }
    bar("Branch", "Clean Up Worktrees");
    // Only the main worktree's line is left.
    assertEquals(1, git("worktree", "list").lines().count());
  }

  // ---- the window and its actions

  /** Opens a repository with one commit (a.txt "1") in the main window; the commit's id. */
  private String open() throws Exception {
    repo = tmp.resolve("repo");
    Files.createDirectories(repo);
    git("init", "-q", "-b", "main");
    git("config", "user.name", "Test");
    git("config", "user.email", "test@example.com");
    final String first = commit("a.txt", "1", "first");
    final Path settings = tmp.resolve("settings/26.2");
    Files.createDirectories(settings);
    Files.writeString(settings.resolve("preferences.yml"), "git.executable: /usr/bin/git\n");
    // The application is created after preferences.yml exists, so it uses /usr/bin/git.
    final NorteRexApplication app = TestWindows.application(tmp.resolve("settings"));
    app.getWindowController().openMainWindow(repo.toString(), false);
    // The main window is the first shell that has a menu bar.
    main = Arrays.stream(display.getShells()).filter(shell -> shell.getMenuBar() != null).findFirst().orElseThrow();
    final RepoControlsManager controls = app.getWindowController().getRepoControls();
    menus = controls.bookmarks;
    model = controls.statusModel;
    // Dispatches up to 300 rounds of at least 50 ms each while the repository state loads.
    for (int i = 0; i < 300 && model.getRepositoryState() == null; i++) {
      dispatch();
    }
    assertNotNull(model.getRepositoryState(), "the repository did not load");
    answering = true;
    // Starts the 100 ms timer chain that answers message dialogs until answering is cleared.
    display.timerExec(100, this::answerMessageBoxes);
    return first;
  }

  private void select(ViewMode mode, String commit, String ref, String... paths) {
    // the working tree's file list selects its file items (byj)
    final Object item = paths.length == 1 ? new byj(paths[0], null) : null;
    model.setSelection(new aJm(mode, model.getRepositoryState(), null, commit, ref, List.of(paths), item));
    // as a view does: the window's actions take the selection over
    model.refresh();
  }

  /** Clicks the first table row or tree item of the window that test accepts: selects it and fires its Selection event. */
  private void pick(Predicate<Item> test) throws Exception {
    settle();
    // Searches every control of the main window: table rows as they are, tree items recursively
    // through items.
    final Item item = controls(main, new ArrayList<>()).stream().flatMap(c -> c instanceof Table t ? Stream.<Item>of(t.getItems())
      : c instanceof Tree t ? items(t.getItems()) : Stream.<Item>empty()).filter(test).findFirst().orElseThrow();
    final Event click = new Event();
    click.item = item;
    // A table row is also selected in its table before the event; a tree item is only named in
    // event.item.
    if (item instanceof TableItem row) {
      row.getParent().setSelection(row);
    }
    (item instanceof TableItem row ? row.getParent() : ((TreeItem) item).getParent()).notifyListeners(SWT.Selection, click);
    settle();
  }

  private static Stream<Item> items(TreeItem[] items) {
    // Pre-order walk: each item, then all its descendants.
    return Stream.of(items).flatMap(item -> Stream.concat(Stream.of(item), items(item.getItems())));
  }

  private Trigger action(Qq id) {
    // Looks up the trigger by id in the builder's mainActions.
    return menus.mainActions.b(id);
  }

  private Rd rd(String name) throws Exception {
    // Reads a private field of ViewMenuBuilder from the window's builder by reflection.
    final java.lang.reflect.Field field = ViewMenuBuilder.class.getDeclaredField(name);
    field.setAccessible(true);
    return (Rd) field.get(menus);
  }

  private void historyMenu(Menu menu) {
    // Filled by the builder's context menu handler, opened at point 0,0.
    menus.createContextMenuHandler().fill(menu, new Point(0, 0));
  }

  private void branchMenu(Menu menu) {
    // Filled by buildWorkingMenu.
    menus.buildWorkingMenu().fill(new ActionSource(menu));
  }

  private void filesMenu(Menu menu) {
    // Filled by buildMainMenu.
    menus.buildMainMenu().fill(new ActionSource(menu));
  }

  private void conflictMenu(Menu menu) {
    // Filled by buildBranchMenu.
    menus.buildBranchMenu().fill(new ActionSource(menu));
  }

  /** Chooses the item of the menu as it opens, entering the answers into the dialogs the action asks with. */
  private void click(Consumer<Menu> filler, String text, String... answers) throws Exception {
    // A throwaway menu on the main window, disposed once the item has been chosen.
    final Menu menu = new Menu(main);
    filler.accept(menu);
    choose(menu, text, answers);
    menu.dispose();
  }

  /** Chooses the item of the window's menu bar. */
  private void bar(String name, String text, String... answers) throws Exception {
    choose(barMenu(name), text, answers);
  }

  private boolean enabled(String name, String text) throws Exception {
    // barMenu fires Show first, so the items' enabled state is up to date when read.
    return Arrays.stream(barMenu(name).getItems()).filter(each -> each.getText().equals(text)).findFirst().orElseThrow().getEnabled();
  }

  private Menu barMenu(String name) throws Exception {
    settle();
    // "&" marks a mnemonic in menu text and is dropped before comparing.
    final Menu menu = Arrays.stream(main.getMenuBar().getItems()).filter(each -> each.getText().replace("&", "").equals(name))
      .findFirst().orElseThrow().getMenu();
    // Show lets the menu's listeners fill or update its items before they are searched.
    menu.notifyListeners(SWT.Show, new Event());
    return menu;
  }

  /** Chooses the item (of a submenu with "Submenu > Item"). */
  private void choose(Menu menu, String text, String... answers) throws Exception {
    // Limit 2 splits only at the first " > "; the rest is chosen in the submenu recursively.
    final String[] path = text.split(" > ", 2);
    final MenuItem item = Arrays.stream(menu.getItems()).filter(each -> each.getText().equals(path[0])).findFirst()
      .orElseThrow(() -> new AssertionError(text + " is not in the menu"));
    assertTrue(item.getEnabled(), text);
    if (path.length > 1) {
      choose(item.getMenu(), path[1], answers);
      return;
    }
    // The timer is set before the item fires, so it can run inside any event loop a dialog opened
    // by the action keeps; "..." is dropped because dialog titles lack it, as in "Add Remote".
    answer(text.replace("...", ""), answers);
    item.notifyListeners(SWT.Selection, new Event());
    settle();
  }

  private void run(Trigger action, String answer) throws Exception {
    // The trigger's state is refreshed from the current selection before it is checked.
    action.refreshState();
    assertTrue(action.isEnabled(), action.text);
    answer(action.text, answer);
    action.execute();
    settle();
  }

  private void answer(String title, String... answers) {
    // click(..., null) passes a null array, while run with a null String passes {null}; both mean
    // no dialog to answer.
    if (answers == null || answers.length == 0 || answers[0] == null) {
      return;
    }
    display.timerExec(100, new Runnable() {
      @Override
      public void run() {
        // Re-arms every 100 ms until a shell with that title exists; there is no limit.
        final Shell dialog = Arrays.stream(display.getShells()).filter(shell -> shell.getText().equals(title)).findFirst().orElse(null);
        if (dialog == null) {
          display.timerExec(100, this);
          return;
        }
        final List<Control> controls = controls(dialog, new ArrayList<>());
        // The first Text of the dialog takes the answer.
        if (!answers[0].isEmpty()) { // an empty answer keeps the offered text
          controls.stream().filter(Text.class::isInstance).map(Text.class::cast).findFirst().orElseThrow().setText(answers[0]);
        }
        controls.stream().filter(c -> c instanceof Button && ((Button) c).getText().equals("OK")).findFirst().orElseThrow()
          .notifyListeners(SWT.Selection, new Event());
        // The remaining answers go to the next dialog with the same title.
        answer(title, Arrays.copyOfRange(answers, 1, answers.length));
      }
    });
  }

  // A MessageBox is a native GTK dialog without an SWT shell: its OK is its "response" with SWT.OK.
  private void answerMessageBoxes() {
    if (!answering) {
      return;
    }
    // Walks GTK's list of toplevel windows, reads each one's type name as a C string, and emits
    // "response" with SWT.OK on every visible GtkMessageDialog.
    final long list = GTK.gtk_window_list_toplevels();
    for (long node = list; node != 0; node = OS.g_list_next(node)) {
      final long window = OS.g_list_data(node);
      final long name = OS.G_OBJECT_TYPE_NAME(window);
      final byte[] bytes = new byte[org.eclipse.swt.internal.C.strlen(name)];
      org.eclipse.swt.internal.C.memmove(bytes, name, bytes.length);
      if (new String(bytes, StandardCharsets.UTF_8).equals("GtkMessageDialog") && GTK.gtk_widget_get_visible(window)) {
        // The "\0" terminates the signal name for the C call.
        OS.g_signal_emit_by_name(window, "response\0".getBytes(StandardCharsets.UTF_8), SWT.OK);
      }
    }
    // The list is freed before the timer is re-armed for the next check in 100 ms.
    OS.g_list_free(list);
    display.timerExec(100, this::answerMessageBoxes);
  }

  /** The text the window shows in its text window of that title, which it closes. */
  private String shown(String title) {
    final Shell shell = Arrays.stream(display.getShells()).filter(each -> each.getText().equals(title)).findFirst().orElseThrow(() -> new AssertionError(title));
    // The first control of that window is taken as its Text.
    final String text = ((Text) controls(shell, new ArrayList<>()).get(0)).getText();
    // Disposing the window keeps a later lookup of the same title from finding it.
    shell.dispose();
    return text.trim();
  }

  /** Solves the conflict in a.txt and continues from the Branch menu. */
  private void solve() throws Exception {
    write("a.txt", "solved");
    git("add", "a.txt");
    bar("Branch", "Continue");
  }

  private static List<Control> controls(org.eclipse.swt.widgets.Composite parent, List<Control> all) {
    for (Control child : parent.getChildren()) {
      all.add(child);
      if (child instanceof org.eclipse.swt.widgets.Composite) {
        controls((org.eclipse.swt.widgets.Composite) child, all);
      }
    }
    return all;
  }

  /** Dispatches until the actions' background commands have ended and the window has refreshed. */
  private static void settle() throws Exception {
    // Up to 600 rounds, each at least 50 ms, while any thread named with the "action " prefix is
    // alive.
    for (int i = 0; i < 600 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("action ")); i++) {
      dispatch();
    }
    // Twenty more rounds give the window time to refresh after the commands end.
    for (int i = 0; i < 20; i++) {
      dispatch();
    }
  }

  private static void dispatch() throws InterruptedException {
    // Drains every queued event, then sleeps 50 ms.
    while (display.readAndDispatch()) {
      // drain
    }
    Thread.sleep(50);
  }

  // ---- the repository

  /** A bare repository added as the remote of that name. */
  private Path bare(String name) throws Exception {
    final Path bare = tmp.resolve(name + ".git");
    git("init", "-q", "--bare", bare.toString());
    // The remote's URL is the bare repository's path.
    git("remote", "add", name, bare.toString());
    return bare;
  }

  private String commit(String file, String text, String message) throws Exception {
    write(file, text);
    git("add", file);
    git("commit", "-qm", message);
    return git("rev-parse", "HEAD");
  }

  private void write(String file, String text) throws Exception {
    Files.writeString(repo.resolve(file), text);
  }

  private String read(String file) throws Exception {
    return Files.readString(repo.resolve(file));
  }

  private String line(String file) throws Exception {
    // The porcelain status line of that one file, trimmed.
    return git("status", "--porcelain", "--", file);
  }

  private String git(String... args) throws Exception {
    return git(repo, args);
  }

  /** The output of git in the directory, trimmed; fails when git fails. */
  private static String git(Path dir, String... args) throws Exception {
    // The -c options give every git run an identity, so commits also work in clones without their
    // own user config.
    final List<String> command = new ArrayList<>(List.of("/usr/bin/git", "-c", "user.name=Test", "-c", "user.email=test@example.com"));
    command.addAll(Arrays.asList(args));
    final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // A non-zero exit fails the test with the command and git's output.
    assertEquals(0, process.waitFor(), "git " + String.join(" ", args) + ": " + output);
    return output.trim();
  }
}
