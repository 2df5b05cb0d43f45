/*
 * Drives the repository window's menus, toolbar and registered actions end to end on a live SWT
 * display, and checks their effects on real git repositories, on local HTTP helper processes and
 * on the clipboard. Each test gets a fresh two-commit repository opened in the main window by
 * openWindow, and closeWindow disposes every shell afterwards, while the display and the helper
 * processes are static and shared by all tests. Actions are fired either by walking the menu bar
 * with choose or by run on a Trigger looked up by key. Dialogs they open are answered by timers
 * armed beforehand with answerDialog or answerNative, and until pumps the event loop so those
 * timers and the window's asynchronous work can proceed.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.miratra.norterex.NorteRexApplication;
import com.miratra.norterex.TestWindows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The actions of the repository window (Xvfb, behind the license check), found as ViewMenuBuilder and the
 * ActionRegistrar registered them when the window opened, run on repositories made with git. Native GTK dialogs
 * (message boxes, the directory chooser) are answered through GTK, the program's own dialogs through their buttons.
 */
class WindowActionsTest {
  /**
   * Shared by every test; all waiting and all dialog answering happen by dispatching events on
   * this display.
   */
  private static Display display;
  /**
   * Started once for the class in startStandIns and destroyed in stopStandIns.
   */
  private static Process updateServer;
  private static Process issueTracker;
  /**
   * Base address ending in a slash, so paths such as "issues/" plus a key are appended directly.
   */
  private static String trackerUrl;

  @TempDir
  Path tmp;
  /**
   * A fresh repository per test with commits "first" and "second", made by commits.
   */
  private Path repo;
  private Path settingsDir;
  private WindowController windows;
  private ViewMenuBuilder menus;
  private StatusModel model;

  /**
   * Writes the version file the update process serves, starts the two helper processes, then
   * points the program at them through system properties before any window reads them.
   */
  @BeforeAll
  static void startStandIns(@TempDir Path dir) throws Exception {
    display = TestWindows.display();
    Files.writeString(dir.resolve("versions.properties"), "version=99.0\nbuild=999999\nurl=http://127.0.0.1/norterex-99.0\n");
    updateServer = standIn("stubs/updateserver/UpdateServerStandIn.java", "0", dir.resolve("versions.properties").toString());
    // url returns an address ending in "/", so this yields that address plus "check".
    System.setProperty("norterex.update.check.url", url(updateServer) + "check");
    issueTracker = standIn("stubs/issuetracker/IssueTrackerStandIn.java", "0");
    trackerUrl = url(issueTracker);
    System.setProperty("norterex.issueTracker.url", trackerUrl);
    // viewsGoToCommitRefreshFindAndLayouts tests the layout actions only when RepositoryLayout
    // reports them enabled, and otherwise expects them to be absent.
    System.setProperty("norterex.standard.ui.layoutActions", "true");
    // toolsUpdatesAndRegistration relies on this for Help > Debug Info.
    System.setProperty("norterex.debug", "true");
  }

  @AfterAll
  static void stopStandIns() {
    updateServer.destroy();
    issueTracker.destroy();
  }

  /**
   * Settings live under this test's temporary directory, so no state carries over between tests.
   */
  @BeforeEach
  void openWindow() throws Exception {
    settingsDir = AppEnvironment.create(ProductVersion.getInstance().getVersion(), tmp.resolve("settings")).getSettingsDir();
    Files.createDirectories(settingsDir);
    // Names the git executable that the window runs for its actions.
    Files.writeString(settingsDir.resolve("preferences.yml"), "git.executable: /usr/bin/git\n");
    repo = commits(tmp.resolve("repo"));
    final NorteRexApplication app = TestWindows.application(tmp.resolve("settings"));
    windows = app.getWindowController();
    windows.openMainWindow(repo.toString(), false);
    menus = windows.getRepoControls().bookmarks;
    // The action under gy.co is also what viewsGoToCommitRefreshFindAndLayouts runs as Refresh;
    // its model is the one every test polls.
    model = ((RepoAction)menus.mainActions.a(gy.co)).model;
    // Waits until the repository has loaded and has a head, because the tests compare against the
    // model's selection right away.
    until(() -> model.a_7() != null && model.a_7().a_2().getHeadRef() != null);
  }

  /**
   * Disposes every shell, dialogs left open included, so mainShell in the next test finds only
   * that test's window.
   */
  @AfterEach
  void closeWindow() {
    Arrays.stream(display.getShells()).forEach(Shell::dispose);
  }

  @Test
  void repositoriesAreOpenedAddedAndRemoved() throws Exception {
    // Resolved to the real path because it is compared with paths the window itself reports.
    final Path other = commits(tmp.resolve("other")).toRealPath();
    // Repository > Source Status: git status -sb of each listed repository
    choose("Repository", "Source Status");
    // "## main" is the branch header line that git status -sb prints for a repository on main.
    until(() -> shell("Sources") != null && controls(shell("Sources")).stream().anyMatch(c -> c instanceof Text && ((Text)c).getText().contains("## main")));
    // File > Open Repository: the directory chosen opens in the window and joins the repositories list
    answerNative(-3 /* GTK_RESPONSE_ACCEPT */, other);
    run(menus.mainActions.a(gy.bf));
    assertTrue(windows.getRepositories().getAll().contains(other), windows.getRepositories().getAll().toString());
    until(() -> model.a_7().getRepoDir().equals(other));
    // Repository > Repository Settings sets a value of the repository's config
    answerDialog("Repository Settings", "norterex.test = yes", "OK");
    choose("Repository", "Repository Settings");
    // git config --get-regexp prints "name value", so the setting typed as "norterex.test = yes"
    // comes back as "norterex.test yes".
    until(() -> git(other, "config", "--get-regexp", "norterex").equals("norterex.test yes\n"));
    // Edit > recent lists the repositories opened last; the first one opens again
    final Path first = repo.toRealPath();
    choose("Edit", "recent", first.toString());
    until(() -> model.a_7().getRepoDir().equals(first));
    // Remove from List on the selected repository, confirmed
    final LocalReposPanel list = field(windows, "localRepos");
    list.setSelection(java.util.Set.of(RepoRef.of(other)));
    // Confirms the removal message box that the following action shows.
    answerNative(SWT.OK, null);
    run(menus.getMenuActions().a(gy.bo));
    assertFalse(windows.getRepositories().getAll().contains(other));
    assertTrue(Files.isDirectory(other.resolve(".git")), "the repository stays on the disk");
    // Init Repository (found by its name): git init in the chosen directory, then it opens
    final Path created = Files.createDirectories(tmp.resolve("new")).toRealPath();
    answerDialog("Find Action", "init repository", "OK");
    answerNative(-3, created);
    run(menus.mainActions.a(gy.dt));
    until(() -> model.a_7().getRepoDir().equals(created));
  }

  @Test
  void viewsGoToCommitRefreshFindAndLayouts() throws Exception {
    // Refresh shows a commit made outside the program
    Files.writeString(repo.resolve("c.txt"), "c\n");
    git(repo, "add", ".");
    git(repo, "commit", "-qm", "third");
    // Refresh, run by the same key the model was taken from in openWindow.
    run(menus.mainActions.a(gy.co));
    final String head = git(repo, "rev-parse", "HEAD").trim();
    until(() -> head.equals(model.a_7().a_2().getHeadRef().getId()));
    goToCommit("HEAD~1");
    assertEquals(git(repo, "rev-parse", "HEAD~1").trim(), model.a_7().getCommit());
    // the toolbar's Branch button adds a branch at the selected commit
    answerDialog("Add Branch", "topic", "OK");
    // Takes the first toolbar in the main shell and fires its "Branch" item; the Add Branch answer
    // typed "topic" beforehand.
    Arrays.stream(((org.eclipse.swt.widgets.ToolBar)controls(mainShell()).stream().filter(c -> c instanceof org.eclipse.swt.widgets.ToolBar)
      .findFirst().orElseThrow()).getItems()).filter(t -> t.getText().equals("Branch")).findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event());
    until(() -> git(repo, "branch", "--list", "topic").contains("topic"));
    // Both outputs end with a newline, so equal output means topic points at HEAD~1.
    assertEquals(git(repo, "rev-parse", "HEAD~1"), git(repo, "rev-parse", "topic"));
    // Edit > Find selects the first commit whose message holds the text, Find Next the next one, Find Previous the one
    // before; Go to HEAD, Go to Parent, then Log > Back to HEAD
    answerDialog("Find", "IR", "OK");
    // Each row is menu, item and the revision the selection must reach; choose matches item names
    // by prefix, so "Back" picks the Log item that starts with it.
    for (String[] step : new String[][] {{"Edit", "Find", "HEAD"}, {"Edit", "Find Next", "HEAD~2"}, {"Edit", "Find Previous", "HEAD"},
                                         {"Edit", "Go to HEAD", "HEAD"}, {"Edit", "Go to Parent", "HEAD~1"}, {"Log", "Back", "HEAD"}}) {
      choose(step[0], step[1]);
      until(() -> git(repo, "rev-parse", step[2]).trim().equals(model.a_7().getCommit()));
    }
    choose("Window", "Open Log");
    // The log shell's title is "Log - " followed by the repository path.
    until(() -> Arrays.stream(display.getShells()).anyMatch(s -> s.getText().equals("Log - " + repo)));
    choose("View", "Full Screen");
    until(() -> mainShell().getFullScreen());
    choose("View", "Working Tree");
    choose("Window", "Changes");
    final RepositoryLayout layout = field(windows, "repositoryLayout");
    // Passes once the keyboard focus is inside the working tree changes view of the layout read by
    // reflection.
    until(() -> display.getFocusControl() != null && controls(layout.getWtChangesView()).contains(display.getFocusControl()));
    // Edit > Collapse All and Expand All on the focused branches tree
    choose("View", "All Branches");
    // Matches only a tree with at least one item that has children, so the branches tree is told
    // apart from flat trees.
    final java.util.function.Predicate<Control> folders = c -> c instanceof Tree && Arrays.stream(((Tree)c).getItems()).anyMatch(item -> item.getItemCount() > 0);
    until(() -> controls(mainShell()).stream().anyMatch(folders));
    final Tree branches = (Tree)controls(mainShell()).stream().filter(folders).findFirst().get();
    branches.setFocus();
    choose("Edit", "Collapse All");
    assertTrue(Arrays.stream(branches.getItems()).noneMatch(TreeItem::getExpanded));
    choose("Edit", "Expand All");
    // Items without children cannot expand, so only the items that have children must be expanded.
    assertTrue(Arrays.stream(branches.getItems()).allMatch(item -> item.getItemCount() == 0 || item.getExpanded()));
    choose("View", "Toolbar");
    assertFalse(controls(mainShell()).stream().filter(c -> c instanceof org.eclipse.swt.widgets.ToolBar).findFirst().orElseThrow().isVisible());
    // Find Action runs the action its label names
    answerDialog("Find Action", "repository info", "OK");
    // gy.dt is the Find Action key here as in repositoriesAreOpenedAddedAndRemoved; the typed text
    // picks Repository Info.
    run(menus.mainActions.a(gy.dt));
    until(() -> shell("Repository Info") != null);
    final String info = ((Text)controls(shell("Repository Info")).stream().filter(c -> c instanceof Text).findFirst().orElseThrow()).getText();
    // "third" is the message of the head commit made at the start of this test.
    assertTrue(info.contains("Branch: HEAD -> main") && info.contains("third"), info);
    // the two layouts: each keeps its splitter weights (saved on leaving, restored on coming back)
    final Trigger layout1 = menus.mainActions.a(gy.dU);
    final Trigger layout2 = menus.mainActions.a(gy.dV);
    // Both layout triggers come back null when the layout actions are off, so the test ends after
    // checking that.
    if (!RepositoryLayout.layoutActionsEnabled) {
      assertNull(layout1, "the layout actions are off unless standard.ui.layoutActions is set");
      return;
    }
    run(layout2);
    // update refreshes the trigger's selection state before it is read.
    layout1.update();
    assertFalse(layout1.isSelected());
    run(layout1);
    layout1.update();
    assertTrue(layout1.isSelected());
  }

  // a Jenkins build of main's head shows on main once View > Refresh reloads; so does the next one
  @Test
  void refreshReloadsTheBuildStatusOfTheBranch() throws Exception {
    // A bare clone under tmp becomes main's upstream, so main has a tracking branch whose build
    // status can be shown.
    git(tmp, "clone", "-q", "--bare", repo.toString(), "origin");
    git(repo, "remote", "add", "origin", tmp.resolve("origin").toString());
    git(repo, "fetch", "-q", "origin");
    git(repo, "branch", "-q", "-u", "origin/main");
    final Process jenkins = standIn("stubs/jenkins/JenkinsStandIn.java", "0", "alice", "secret");
    try {
      final String url = url(jenkins);
      // {repository} is left in the URL template for the program to fill in for each repository.
      Files.writeString(settingsDir.resolve("devops.yml"), "ci:\n- type: jenkins\n  url: " + url + "job/{repository}\n  user: alice\n  token: secret\n");
      // Reloads the CI settings now, since the file was written after the window opened.
      WindowActionsTest.<SettingsModel>field(windows, "settings").getDevOpsSettings().load();
      // Success first, then failure, so the second refresh has to replace a status already shown.
      for (CheckState result : List.of(CheckState.success, CheckState.failure)) {
        // Registers a build of main's current head with the result in upper case, e.g. SUCCESS.
        final java.net.HttpURLConnection add = (java.net.HttpURLConnection)new URL(url + "add?job=origin&branch=main&result=" + result.name().toUpperCase()
                                                                                   + "&commit=" + git(repo, "rev-parse", "main").trim()).openConnection();
        add.setRequestMethod("POST");
        // Basic authentication sends "user:token" in Base64, matching the credentials the process
        // was started with.
        add.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("alice:secret".getBytes()));
        assertEquals(200, add.getResponseCode());
        choose("View", "Refresh");
        // Passes only once main's branch status carries this round's result, not the previous
        // round's.
        until(() -> model.getRepositoryState().getStatus().getPendingRefs().stream().anyMatch(branch -> ((Branch)branch).getRef().equals(RefName.of("refs/heads/main"))
          && model.getRepositoryState().getViewMode().getBranchStatus((Branch)branch) != null
          && model.getRepositoryState().getViewMode().getBranchStatus((Branch)branch).getState() == result));
      }
    } finally {
      // Runs even when an assertion fails, so the process does not outlive the test.
      jenkins.destroy();
    }
  }

  @Test
  void commitDataIsCopiedToTheClipboard() throws Exception {
    goToCommit("HEAD");
    final Clipboard clipboard = new Clipboard(display);
    final Rd commitActions = field(menus, "commitActions");
    // Pairs each commit action key with the git log format giving the expected text: %H the full
    // id, %h the abbreviated id, %B the raw message.
    final Object[][] copies = {{gy.Y, "%H"}, {gy.Z, "%h"}, {gy.aa, "%B"}};
    for (Object[] copy : copies) {
      run(commitActions.a((Qq)copy[0]));
      // strip drops git's trailing newline, which the clipboard text does not have.
      assertEquals(git(repo, "log", "-1", "--format=" + copy[1]).strip(), clipboard.getContents(TextTransfer.getInstance()), (String)copy[1]);
    }
    // Edit > Copy Commit Id copies the short id (copyID.copyFull is off)
    choose("Edit", "Copy Commit Id");
    // The short id is accepted when it has at least seven characters and is a prefix of the full
    // HEAD id.
    until(() -> clipboard.getContents(TextTransfer.getInstance()) instanceof String && ((String)clipboard.getContents(TextTransfer.getInstance())).length() >= 7
                && git(repo, "rev-parse", "HEAD").startsWith((String)clipboard.getContents(TextTransfer.getInstance())));
    // Edit > Copy Message copies its full message
    choose("Edit", "Copy Message");
    // The two -m paragraphs of the second commit are joined by one blank line.
    until(() -> "second\n\nthe body".equals(clipboard.getContents(TextTransfer.getInstance())));
    run(menus.mainActions.a(gy.W));
    // The action under gy.W copies the repository's real path.
    assertEquals(repo.toRealPath().toString(), clipboard.getContents(TextTransfer.getInstance()));
    clipboard.dispose();
  }

  @Test
  void toolsUpdatesAndRegistration() throws Exception {
    // a repository tool of tools.yml, chosen from the commit menu
    Files.writeString(settingsDir.resolve("tools.yml"), "tools:\n  - name: Head\n    type: repository\n    command: /bin/sh\n"
                                                           + "    arguments:\n      - -c\n      - git rev-parse HEAD > .git/head.txt\n");
    final Menu menu = new Menu(mainShell());
    // A throwaway menu on the main shell, filled by the secondary menu builder, stands in for the
    // commit context menu.
    menus.buildSecondaryMenu().fill(new ActionSource(menu));
    Arrays.stream(menu.getItems()).filter(item -> item.getText().equals("Head")).findFirst().orElseThrow()
      .notifyListeners(SWT.Selection, new Event());
    // rev-parse output and the file content both end with a newline, so they compare equal as they
    // are.
    until(() -> Files.exists(repo.resolve(".git/head.txt")) && git(repo, "rev-parse", "HEAD").equals(read(repo.resolve(".git/head.txt"))));
    // the same tool from the Tools menu
    Files.delete(repo.resolve(".git/head.txt"));
    choose("Tools", "Head");
    until(() -> Files.exists(repo.resolve(".git/head.txt")));
    // Window > Output shows the Git commands of the window's actions (here Branch > Stop Tracking)
    git(repo, "branch", "side");
    // Gives main an upstream (the local branch side), so Stop Tracking has something to unset.
    git(repo, "branch", "-q", "-u", "side");
    choose("Branch", "Stop Tracking");
    // Stop Tracking is done once branch.main.merge is gone from the config.
    until(() -> !git(repo, "config", "--list").contains("branch.main.merge"));
    choose("Window", "Output");
    until(() -> shell("Output") != null && controls(shell("Output")).stream()
      .anyMatch(c -> c instanceof org.eclipse.swt.custom.StyledText && ((org.eclipse.swt.custom.StyledText)c).getText().contains("--unset-upstream")));
    // Help > Check for Updates asks the update server and tells the newer version
    answerNative(SWT.OK, null);
    choose("Help", "Check for Updates");
    // 99.0 is the version written into versions.properties in startStandIns.
    until(() -> "99.0".equals(((Hy)menus.mainActions.a(gy.dl)).updater.getNewestVersion()));
    // Help > Register opens the registration dialog of the license check; cancelled, nothing is registered
    final boolean[] shown = answerDialog("Registration", null, "Cancel");
    choose("Help", "Register");
    until(() -> shown[0]);
    // Help > Debug Info (with -Dnorterex.debug=true) tells the Java runtime
    choose("Help", "Debug Info");
    until(() -> shell("Debug Info") != null && controls(shell("Debug Info")).stream()
      .anyMatch(c -> c instanceof Text && ((Text)c).getText().contains("Java " + System.getProperty("java.version"))));
    // unlicensed, no review action is offered
    for (Rd set : List.of(menus.mainActions, menus.getMenuActions())) {
      // Checked for every action of both action sets, skipping actions whose a_7 is null.
      assertTrue(set.a_2().stream().noneMatch(action -> action.a_7() != null && action.a_7().getName().startsWith("review.")));
    }
  }

  @Test
  void issuesAreCreatedLinkedResolvedAndClosed() throws Exception {
    // built as ActionBindings builds them, on the window's repository
    final aJm selection = model.a_7();
    final UiContext context = new UiContext(() -> mainShell(), () -> selection.a_2().getRepo(), model.getGitExecutable(), () -> { },
                                            new SelectionContext());
    final ObjectLookup lookup = selection.a_2().getRepo().getRefStore().lookup();
    final IssueTrackerManager tracker = IssueTrackerManager.fromSettings();
    answerDialog("Create Issue", "Crash on start", "OK");
    run(new CreateIssueAction(context, lookup, new RefNameSet(), tracker));
    // The created issue's key is stored in the config of branch main.
    final String key = git(repo, "config", "branch.main.issue").trim();
    // The tracker serves an issue as plain text lines for title, state and branches.
    assertEquals("title: Crash on start\nstate: open\nbranches: main\n", read(new URL(trackerUrl + "issues/" + key)));
    // Confirms the message box shown by the resolve action; the next answer does the same for
    // closing.
    answerNative(SWT.OK, null);
    run(new ResolveIssueAction(context, lookup, new RefNameSet(), tracker));
    assertTrue(read(new URL(trackerUrl + "issues/" + key)).contains("state: resolved"));
    answerNative(SWT.OK, null);
    run(new CloseIssueAction(context, lookup, new RefNameSet(), tracker));
    assertTrue(read(new URL(trackerUrl + "issues/" + key)).contains("state: closed"));
  }

  // Go to Commit with the revision typed into its dialog
  private void goToCommit(String revision) {
    answerDialog("Go to Commit", revision, "OK");
    choose("Edit", "Go to Commit");
    // Only checks that some commit is selected; callers compare the exact id themselves.
    assertNotNull(model.a_7().getCommit());
  }

  // chooses the item of the menu bar whose text starts with the last name, through the menus of the others, once enabled
  private static void choose(String... names) {
    final org.eclipse.swt.widgets.MenuItem[] item = {null};
    until(() -> {
      Menu menu = mainShell().getMenuBar();
      for (String name : names) {
        // Firing Show lets a menu that builds its items on showing do so before they are searched.
        menu.notifyListeners(SWT.Show, new Event());
        // A name that matches nothing throws here and ends the test at once instead of being
        // waited for.
        item[0] = Arrays.stream(menu.getItems()).filter(i -> i.getText().replace("&", "").startsWith(name)).findFirst().orElseThrow();
        menu = item[0].getMenu();
      }
      return item[0].getEnabled();
    });
    item[0].notifyListeners(SWT.Selection, new Event());
  }

  private static void run(Trigger action) {
    // update refreshes the enabled state, which the assertion then reads.
    action.update();
    assertTrue(action.isEnabled(), action.text + " is disabled");
    action.run();
  }

  // presses the button of the program's dialog once it shows, after typing the text into its first text field
  private static boolean[] answerDialog(String title, String text, String button) {
    final boolean[] answered = {false};
    display.timerExec(100, new Runnable() {
      int polls;
      int seen;

      @Override
      public void run() {
        final Shell dialog = shell(title);
        // answered once it has opened (seen twice), not while it opens
        if (dialog == null || seen++ == 0) {
          if (polls++ < 200) {
            display.timerExec(100, this);
          }
          return;
        }
        final List<Control> all = controls(dialog);
        if (text != null) {
          ((Text)all.stream().filter(c -> c instanceof Text).findFirst().orElseThrow()).setText(text);
        }
        all.stream().filter(c -> c instanceof Button && ((Button)c).getText().equals(button)).findFirst().orElseThrow()
          .notifyListeners(SWT.Selection, new Event());
        answered[0] = true;
      }
    });
    // The flag is set on the UI thread, so callers read it inside until.
    return answered;
  }

  // answers the next GTK message box, or chooses the directory in the next directory chooser
  private static void answerNative(int response, Path dir) {
    display.timerExec(200, new Runnable() {
      int polls;

      @Override
      public void run() {
        final long list = GTK.gtk_window_list_toplevels();
        for (int i = 0; i < OS.g_list_length(list); i++) {
          final long window = OS.g_list_nth_data(list, i);
          // The GTK widget name tells the kind: a message box when dir is null, a file chooser
          // otherwise.
          if (Converter.cCharPtrToJavaString(GTK.gtk_widget_get_name(window), false).equals(dir == null ? "GtkMessageDialog" : "GtkFileChooserDialog")) {
            // For a chooser, the first five sightings only set the folder to dir and wait; the
            // sixth sends the response, so the chooser has taken the folder before it is accepted.
            if (dir != null && polls++ < 5) {
              GTK3.gtk_file_chooser_set_current_folder_uri(window, Converter.wcsToMbcs("file://" + dir, true));
              break;
            }
            // Emits the dialog's response signal with the given code, e.g. -3 to accept the
            // chooser or SWT.OK for a message box.
            OS.g_signal_emit_by_name(window, Converter.wcsToMbcs("response", true), response);
            return;
          }
        }
        if (polls++ < 300) {
          display.timerExec(200, this);
        }
      }
    });
  }

  /**
   * The window is recognized as the first shell with a menu bar, since dialogs have none.
   */
  private static Shell mainShell() {
    return Arrays.stream(display.getShells()).filter(s -> s.getMenuBar() != null).findFirst().orElseThrow();
  }

  /**
   * Matches by the end of the title and skips disposed shells; null when none is open.
   */
  private static Shell shell(String titleEnd) {
    return Arrays.stream(display.getShells()).filter(s -> !s.isDisposed() && s.getText().endsWith(titleEnd)).findFirst().orElse(null);
  }

  /**
   * Collects descendants depth-first, each parent before its own children.
   */
  private static List<Control> controls(Composite parent) {
    final List<Control> all = new ArrayList<>();
    for (Control child : parent.getChildren()) {
      all.add(child);
      if (child instanceof Composite) {
        all.addAll(controls((Composite)child));
      }
    }
    return all;
  }

  /**
   * Fails after 30 seconds; otherwise dispatches one event per check and sleeps 10 ms only when
   * nothing was pending, so timers and async runnables keep running.
   */
  private static void until(BooleanSupplier done) {
    final long end = System.currentTimeMillis() + 30000;
    while (!done.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      if (!display.readAndDispatch()) {
        try {
          Thread.sleep(10);
        } catch (InterruptedException e) {
          throw new AssertionError(e);
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static <T> T field(Object owner, String name) throws Exception {
    final java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return (T)field.get(owner);
  }

  /**
   * Makes a repository on branch main with two commits: "first" adding a.txt, then "second" with
   * body "the body" adding b.txt.
   */
  private static Path commits(Path dir) throws Exception {
    Files.createDirectories(dir);
    git(dir, "init", "-q", "-b", "main");
    Files.writeString(dir.resolve("a.txt"), "a\n");
    git(dir, "add", ".");
    git(dir, "commit", "-qm", "first");
    Files.writeString(dir.resolve("b.txt"), "b\n");
    git(dir, "add", ".");
    git(dir, "commit", "-qm", "second", "-m", "the body");
    return dir;
  }

  private static String git(Path dir, String... args) {
    // Author identity is passed with -c on each command, so commits work without any user
    // configuration.
    final List<String> command = new ArrayList<>(List.of("/usr/bin/git", "-c", "user.name=Test", "-c", "user.email=test@example.com"));
    command.addAll(List.of(args));
    try {
      // stderr is merged into the output, which becomes the failure message when git exits with a
      // nonzero code.
      final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
      final String out = new String(process.getInputStream().readAllBytes());
      assertEquals(0, process.waitFor(), out);
      return out;
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  private static String read(Object source) {
    try {
      // A URL is fetched over HTTP, anything else is read as a file Path.
      return source instanceof URL ? new String(((URL)source).openStream().readAllBytes()) : Files.readString((Path)source);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  private static Process standIn(String file, String... args) throws Exception {
    // Runs the given Java source file with the same runtime as the tests.
    final List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), file));
    command.addAll(List.of(args));
    // stderr is merged so that url can read the process's first line from one stream.
    return new ProcessBuilder(command).redirectErrorStream(true).start();
  }

  // the address the stand-in prints once it listens
  private static String url(Process standIn) throws Exception {
    final String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
    assertNotNull(line);
    return line.replaceAll(".*(http://127\\.0\\.0\\.1:\\d+/).*", "$1");
  }
}
