/*
 * Tests cherry-pick, fetch, pull, the connection check and the copy actions of the program against
 * real git repositories in a temp directory. Expected results mostly come from running the same
 * steps with the git command line on a twin clone and comparing. start opens one main window, and
 * all tests share it through static fields: its shell as the Callback, the default CommandRunner,
 * the app context and the UI-state store. After each test, closeDialogs disposes every other shell
 * and clears the copy-action system properties. Commands run on the runner, and each test waits up
 * to 60 seconds on the returned future. Dialogs are found by pumping the display in waitFor.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import com.miratra.norterex.NorteRexApplication;
import com.miratra.norterex.TestWindows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Cherry-pick, fetch and pull, the Output dialog, the connection check and the copy actions on repositories made with git. */
class CherryPickPullTest {
  private static Display display;
  private static CommandRunner runner;
  private static SettingsStore store;
  /**
   * Every command and operation in these tests receives this Callback, which only hands out the
   * main shell.
   */
  private static Callback window;
  private static AppContext context;
  private static WindowController windows;

  @TempDir
  Path tmp;

  @BeforeAll
  static void start(@TempDir Path settingsRoot) throws Exception {
    display = TestWindows.display();
    // Pins the program's git to /usr/bin/git, the same executable the git helpers below call, so
    // both sides of each comparison use one git.
    Files.writeString(Files.createDirectories(settingsRoot.resolve("26.2")).resolve("preferences.yml"), "git.executable: /usr/bin/git\n");
    final NorteRexApplication app = TestWindows.application(settingsRoot);
    windows = app.getWindowController();
    // Opened without a repository. Tests open their repositories in this window later or pass
    // paths straight to commands.
    app.getWindowController().openMainWindow(null, false);
    final Shell main = Arrays.stream(display.getShells()).filter(shell -> shell.getMenuBar() != null).findFirst().orElseThrow();
    // Callback is used as a functional interface whose getShell returns this one main shell.
    window = () -> main;
    // the runner the main window made the default one, as the fetch and pull actions use it
    runner = CommandRunner.getDefault();
    context = app.getContext();
    store = app.getSettings().getStores().getUiState();
  }

  @AfterAll
  static void closeWindow() {
    window.getShell().dispose();
  }

  @AfterEach
  void closeDialogs() {
    // Dialogs are the shells without a menu bar. The main window is kept for the next test.
    Arrays.stream(display.getShells()).filter(shell -> shell.getMenuBar() == null).forEach(Shell::dispose);
    // Clears the properties that copiesRelativePathsAndCommitIds sets, so they cannot change the
    // copy actions in later tests.
    List.of("copyID.copyFull", "copyID.useUppercase", "copyRelativePath.useBackslash").forEach(key -> System.clearProperty("norterex." + key));
  }

  @Test
  void cherryPicksTheCommitsSelectedInTheHistoryOntoHeadRecordingTheSource() throws Exception {
    final Path repo = repo("repo");
    commit(repo, "a.txt", "1\n", "first");
    git(repo, "checkout", "-qb", "feature");
    commit(repo, "b.txt", "b\n", "add b");
    commit(repo, "c.txt", "c\n", "add c");
    // rev-list --reverse main..feature lists the commits only on feature, oldest first: here "add
    // b", then "add c".
    final List<String> picks = List.of(git(repo, "rev-list", "--reverse", "main..feature").split("\n"));
    git(repo, "checkout", "-q", "main");
    final Path twin = clone(repo, "twin"); // does with git what the program does with repo
    // -x appends the "(cherry picked from commit ...)" line, so the twin's log is what recording
    // the source must produce.
    git(twin, "cherry-pick", "-x", picks.get(0), picks.get(1));

    // both commits selected in the main window's history, then its Cherry-Pick item
    windows.openMainWindow(repo.toString(), false);
    RepositoryWindowTest.menuItem(window.getShell().getMenuBar(), "View", "My History").notifyListeners(SWT.Selection, new Event());
    final Table[] history = new Table[1];
    // The predicate assigns history[0] as a side effect. It waits for a visible table with a
    // context menu and exactly 3 rows, the three commits of the repository.
    waitFor(shell -> shell == window.getShell() && (history[0] = (Table) RepositoryWindowTest.controls(shell, new ArrayList<>()).stream()
      .filter(c -> c instanceof Table && c.isVisible() && c.getMenu() != null && ((Table) c).getItemCount() == 3).findFirst().orElse(null)) != null);
    // Column 1 holds the subject, so this selects the two feature commits, "add b" and "add c".
    history[0].setSelection(Arrays.stream(history[0].getItems()).filter(item -> item.getText(1).startsWith("add")).toArray(TableItem[]::new));
    // A programmatic setSelection sends no SWT event, so the Selection event is fired by hand for
    // the table's listeners to see the new selection.
    history[0].notifyListeners(SWT.Selection, new Event());
    RepositoryWindowTest.menuItems(history[0].getMenu());
    RepositoryWindowTest.menuItem(history[0].getMenu(), "Cherry-Pick").notifyListeners(SWT.Selection, new Event());
    // Keeps dispatching UI events, for at most 30 seconds, while the cherry-pick works.
    for (long end = System.currentTimeMillis() + 30_000; !git(repo, "log", "-1", "--format=%s").equals("add c\n") && System.currentTimeMillis() < end; ) {
      display.readAndDispatch();
    }

    // Compares message, author and tree of every commit instead of hashes, because commit ids also
    // depend on committer time.
    assertEquals(git(twin, "log", "--format=%B%n%an%n%T"), git(repo, "log", "--format=%B%n%an%n%T"));
    assertEquals("", git(repo, "status", "--porcelain"));
  }

  @Test
  void cherryPicksOneByOneAndStopsAtAConflictWithTheWarning() throws Exception {
    final Path repo = repo("repo");
    commit(repo, "a.txt", "1\n", "first");
    git(repo, "checkout", "-qb", "feature");
    commit(repo, "b.txt", "b\n", "add b");
    // Gives "add b" a different author, so the log comparison shows whether the pick keeps the
    // original author.
    git(repo, "commit", "-q", "--amend", "--no-edit", "--author=Other <other@example.com>");
    commit(repo, "a.txt", "feature\n", "change a");
    commit(repo, "c.txt", "c\n", "add c");
    final List<String> picks = List.of(git(repo, "rev-list", "--reverse", "main..feature").split("\n"));
    git(repo, "checkout", "-q", "main");
    // Changes a.txt on main as well, so picking "change a" conflicts.
    commit(repo, "a.txt", "main\n", "change a on main");
    // Makes the program pick commit by commit, the mode in which it stops at the first conflict.
    git(repo, "config", "norterex.cherryPickSeparately", "true");
    final Path twin = clone(repo, "twin");
    // The twin picks "add b", then tries "change a" without committing. gitFails asserts that this
    // conflicts. The expected state is therefore one picked commit, a conflicted a.txt and no "add
    // c".
    git(twin, "cherry-pick", "-x", picks.get(0));
    gitFails(twin, "cherry-pick", "--no-commit", picks.get(1));

    run(cherryPick(repo, picks));

    assertEquals(git(twin, "log", "--format=%B%n%an%n%T"), git(repo, "log", "--format=%B%n%an%n%T"));
    // The porcelain status includes the conflict markers of the index, so the program must leave
    // the same unmerged state.
    assertEquals(git(twin, "status", "--porcelain"), git(repo, "status", "--porcelain"));
    assertEquals(Files.readString(twin.resolve("a.txt")), Files.readString(repo.resolve("a.txt")));
    final String warning = texts(waitFor(shell -> "Cherry Pick".equals(shell.getText())));
    assertTrue(warning.contains("Not all selected commits could be cherry-picked because of conflicts."), warning);
  }

  @Test
  void checksOutFirstAndCommitsEachPickWithTheMessageTemplate() throws Exception {
    final Path repo = repo("repo");
    commit(repo, "a.txt", "1\n", "first");
    git(repo, "checkout", "-qb", "feature");
    commit(repo, "b.txt", "b\n", "add b");
    final String pick = git(repo, "rev-parse", "HEAD");
    git(repo, "checkout", "-qb", "other", "main");
    commit(repo, "o.txt", "o\n", "other");
    git(repo, "config", "norterex.cherryPickSeparately", "true");
    Files.writeString(tmp.resolve("template.txt"), "# dropped\n${message}\n\nPicked: ${commits}\n");
    git(repo, "config", "commit.template", tmp.resolve("template.txt").toString());
    final List<RefName> checkedOut = new ArrayList<>();
    // Targets refs/heads/main while "other" is checked out. The checkout callback only records the
    // branch it is given.
    run(new CherryPickCommand(ViewHost.of(repo), List.of(ObjectIds.parse(pick)), true, true, RepoPath.ROOT, RefName.of("refs/heads/main"),
                              (branch, callback) -> checkedOut.add(branch), new CommandSettings(store), CommandOptions.DEFAULT, refresher(repo), store, window));

    assertEquals(List.of(RefName.of("refs/heads/main")), checkedOut);
    assertEquals("main", git(repo, "branch", "--show-current"));
    // main's tree must equal feature's, and main's parent must be the same "first" commit as
    // feature's: one new commit carrying "add b".
    assertEquals(git(repo, "rev-parse", "feature^{tree}", "feature~1"), git(repo, "rev-parse", "main^{tree}", "main~1"));
    // %B%an prints the full message followed by the author name, so "Test" closes the expected
    // text.
    assertEquals("add b\n\n(cherry picked from commit " + pick + ")\n\nPicked: " + pick + "\nTest", git(repo, "log", "-1", "--format=%B%an"));
  }

  @Test
  void cherryPicksOnlyTheSelectedFilesOfACommit() throws Exception {
    final Path repo = repo("repo");
    commit(repo, "a.txt", "1\n", "first");
    commit(repo, "dir/d.txt", "d\n", "add d");
    git(repo, "checkout", "-qb", "feature");
    Files.writeString(repo.resolve("a.txt"), "2\n");
    Files.writeString(repo.resolve("b.txt"), "b\n");
    git(repo, "rm", "-q", "dir/d.txt");
    git(repo, "add", ".");
    git(repo, "commit", "-qm", "three files");
    final String commit = git(repo, "rev-parse", "HEAD");
    git(repo, "checkout", "-q", "main");
    final Path twin = clone(repo, "twin");
    // The twin takes b.txt from the commit and deletes dir/d.txt, leaving a.txt as on main.
    git(twin, "checkout", commit, "--", "b.txt");
    git(twin, "rm", "-q", "dir/d.txt");

    run(new CherryPickFilesCommand(ViewHost.of(repo), ObjectIds.parse(commit), List.of(RepoPath.of("b.txt"), RepoPath.of("dir/d.txt")), refresher(repo)));

    assertEquals(git(twin, "status", "--porcelain"), git(repo, "status", "--porcelain"));
    // write-tree writes the index as a tree, so equal ids mean equal staged content. Equal HEADs
    // mean the program committed nothing.
    assertEquals(git(twin, "write-tree"), git(repo, "write-tree"));
    assertEquals(git(twin, "rev-parse", "HEAD"), git(repo, "rev-parse", "HEAD"));
  }

  @Test
  void fetchesOneRemoteThenAll() throws Exception {
    final Path origin = bare("origin.git");
    final Path upstream = bare("upstream.git");
    final Path repo = repo("repo");
    commit(repo, "a.txt", "1\n", "first");
    git(repo, "remote", "add", "origin", origin.toString());
    git(repo, "remote", "add", "upstream", upstream.toString());
    // origin receives main and topic, upstream only next. This gives one remote with 2 branches
    // and one with a branch not fetched yet.
    git(repo, "push", "-q", origin.toString(), "main", "main:topic");
    git(repo, "push", "-q", upstream.toString(), "main:next");

    // Fetches only origin, which the dialog reports as 2 branches.
    new FetchOperation(ViewHost.of(repo), new Remote("origin", origin.toString()), true, null, window).run();

    assertEquals("Fetched 2 branches", texts(waitFor(shell -> texts(shell).startsWith("Fetched"))));
    // lstrip=2 turns refs/heads/main into "main", and lstrip=3 turns refs/remotes/origin/main into
    // "main", so both sides list the same id and name pairs.
    assertEquals(git(origin, "for-each-ref", "--format=%(objectname) %(refname:lstrip=2)"),
                 git(repo, "for-each-ref", "--format=%(objectname) %(refname:lstrip=3)", "refs/remotes/origin"));
    // Empty output means upstream/next does not exist yet: the first fetch touched origin only.
    assertEquals("", git(repo, "for-each-ref", "refs/remotes/upstream/next"));

    // With no remote selected and pulling off, this fetches. Here that includes upstream, as the
    // next assertion shows.
    run(new PullOperation(ViewHost.of(repo), null, false, null, MergeOptions.DEFAULT, window));
    assertEquals(git(upstream, "rev-parse", "next"), git(repo, "rev-parse", "upstream/next"));
  }

  @Test
  void pullsMergesFastForwardsAndDeletesGoneTrackingBranches() throws Exception {
    final Path origin = bare("origin.git");
    final Path up = repo("up");
    commit(up, "a.txt", "1\n", "first");
    git(up, "branch", "other");
    git(up, "branch", "gone");
    git(up, "remote", "add", "origin", origin.toString());
    git(up, "push", "-q", "origin", "main", "other", "gone");
    // The clone tracks origin/main. "other" and "gone" become local branches on the matching
    // remote branches.
    final Path repo = clone(origin, "repo");
    git(repo, "branch", "other", "origin/other");
    git(repo, "branch", "gone", "origin/gone");
    // with fetch.prune the pull drops origin/gone, so gone has lost its upstream
    git(repo, "config", "fetch.prune", "true");
    commit(repo, "local.txt", "l\n", "local");
    final Path twin = clone(origin, "twin");
    commit(twin, "local.txt", "l\n", "local");
    commit(up, "a.txt", "2\n", "second");
    // Moves main and other forward to "second" and deletes gone on origin.
    git(up, "push", "-q", "origin", "main", "main:other", ":gone");
    // The twin's merge-based pull is the expected result for main. "other" is only expected to
    // equal origin's other.
    git(twin, "pull", "-q", "--no-rebase", "--prune");

    run(pull(repo, "origin", origin, true));

    // the same commits and trees (commits of the same second may come in either order)
    assertEquals(git(twin, "log", "-1", "--format=%s %T", "main"), git(repo, "log", "-1", "--format=%s %T", "main"));
    assertEquals(List.of(git(twin, "log", "--format=%s %T", "main").split("\n")).stream().sorted().toList(),
      List.of(git(repo, "log", "--format=%s %T", "main").split("\n")).stream().sorted().toList());
    assertEquals("", git(repo, "status", "--porcelain"));
    assertEquals(git(origin, "rev-parse", "other"), git(repo, "rev-parse", "other"));
    // "gone" must be deleted locally, because its upstream vanished with the prune.
    assertEquals("main\nother", git(repo, "for-each-ref", "--format=%(refname:short)", "refs/heads"));
    assertEquals("origin/HEAD\norigin/main\norigin/other", git(repo, "for-each-ref", "--format=%(refname:short)", "refs/remotes"));
    assertEquals("Pulled 3 branches", texts(waitFor(shell -> texts(shell).startsWith("Pulled"))));
  }

  @Test
  void outputDialogShowsTheOutputOfTheLastFailedCommand() throws Exception {
    final Path repo = repo("repo");
    commit(repo, "a.txt", "1\n", "first");
    final Path origin = bare("origin.git");
    git(repo, "remote", "add", "origin", origin.toString());
    // A first pull from origin, so the Output dialog could hold its command if it kept more than
    // the last one.
    run(pull(repo, "origin", origin, false));
    final Path missing = tmp.resolve("missing.git");
    git(repo, "remote", "add", "missing", missing.toString());
    // The first line of git's own error for the same fetch, which the dialog must contain.
    final String fatal = gitFails(repo, "fetch", "missing");

    run(pull(repo, "missing", missing, false));

    final String text = texts(waitFor(shell -> "Output".equals(shell.getText())));
    assertTrue(text.contains("git fetch") && text.contains("missing") && text.contains(fatal), text);
    // " origin" with a leading space would appear only if the earlier successful pull's output
    // were shown too.
    assertFalse(text.contains(" origin"), text);
  }

  @Test
  void checksTheConnectionToTheRemote() throws Exception {
    final Path repo = repo("repo");
    commit(repo, "a.txt", "1\n", "first");
    git(repo, "remote", "add", "origin", bare("origin.git").toString());
    // The first check runs while origin is a reachable empty bare repository, so it should show no
    // window.
    ping(repo);
    final String missing = tmp.resolve("missing.git").toString();
    git(repo, "remote", "set-url", "origin", missing);
    // git's own first error line for the unreachable URL, expected inside the failure window.
    final String fatal = gitFails(repo, "ls-remote", "--heads", missing);

    ping(repo);

    final Shell failure = waitFor(shell -> shell.getText().startsWith("Could not connect"));
    assertEquals("Could not connect to the repository '" + missing + "'.", failure.getText());
    assertTrue(texts(failure).contains(fatal), texts(failure));
    // the check that succeeded showed nothing
    assertEquals(1, Arrays.stream(display.getShells()).filter(shell -> shell.getText().startsWith("Could not connect")).count());
  }

  @Test
  void copiesRelativePathsAndCommitIds() throws Exception {
    final Path repo = repo("repo");
    commit(repo, "a.txt", "1\n", "first");
    commit(repo, "dir/sub/b.txt", "b\n", "second");
    // Files are given as b, then a. The expected clipboard lists a.txt first, so the copied paths
    // come out sorted.
    final FileViewSelection files = new FileViewSelection(List.of(new FileEntry(repo, path("dir/sub/b.txt")), new FileEntry(repo, path("a.txt"))), List.of(), List.of());
    RelativePathAction.createForwardSlashAction(files).run();
    assertEquals("a.txt\ndir/sub/b.txt", clipboard());
    System.setProperty("norterex.copyRelativePath.useBackslash", "true");
    RelativePathAction.createBackslashAction(files).run();
    assertEquals("a.txt\ndir\\sub\\b.txt", clipboard());
    // without selected files, the selected directories and changes
    RelativePathAction.createBackslashAction(new FileViewSelection(List.of(), List.of(new DirectoryEntry(RepoPath.of("dir/sub"))),
      List.of(new ChangeEntry(path("a.txt"), ChangeType.REPOSITORY)))).run();
    assertEquals("a.txt\ndir\\sub", clipboard());

    final SelectionContext selection = new SelectionContext();
    // All commit ids, newest first, so the first selected commit is HEAD.
    selection.setCommits(List.of(git(repo, "log", "--format=%H").split("\n")));
    final UiContext context = new UiContext(window, () -> null, runner.getGit(), () -> { }, selection);
    // With the third argument true, every selected commit is copied as a short id of
    // CommitIds.shortShaLength characters, one per line.
    new CopyCommitIdAction(null, null, true).perform(context);
    assertEquals(git(repo, "log", "--format=%h", "--abbrev=" + CommitIds.shortShaLength), clipboard());
    System.setProperty("norterex.copyID.copyFull", "true");
    // With the third argument false and copyFull set, a single full id is copied. It matches HEAD,
    // the first selected commit.
    new CopyCommitIdAction(null, null, false).perform(context);
    assertEquals(git(repo, "rev-parse", "HEAD"), clipboard());
    System.setProperty("norterex.copyID.useUppercase", "true");
    // With copyFull still set and useUppercase added, all full ids are copied in upper case.
    new CopyCommitIdAction(null, null, true).perform(context);
    assertEquals(git(repo, "log", "--format=%H").toUpperCase(), clipboard());
  }

  /**
   * Builds the command with no target branch and no checkout callback, so picks go onto the
   * current HEAD.
   */
  private static CherryPickCommand cherryPick(Path repo, List<String> commits) {
    final List<IdSource> ids = new ArrayList<>();
    commits.forEach(id -> ids.add(ObjectIds.parse(id)));
    return new CherryPickCommand(ViewHost.of(repo), ids, true, true, RepoPath.ROOT, null, null, new CommandSettings(store), CommandOptions.DEFAULT,
                                 refresher(repo), store, window);
  }

  // refreshes a model of the repository as the window's refresher does (its other parts are not used)
  private static RepositoryRefresher refresher(Path repo) {
    // The data store the factory hands out. providerFor returns null, so no repository provider is
    // ever made.
    final ModelDataStore data = new ModelDataStore();
    return new RepositoryRefresher(new ModelManager(() -> repo, context, runner.getTaskRunner(), new ProviderFactory() {
      public ModelDataStore getDataStore() {
        return data;
      }

      public RepoProvider providerFor(HeadInfo head) {
        return null;
      }
    }, head -> null, display::asyncExec, new Scheduler() {
      public Callback getCallback() {
        return window;
      }

      public void execute(Runnable task) {
        display.asyncExec(task);
      }
    }, window), null, null, null, null, null, null, null);
  }

  // checks the connection of the window's commit store of the repository
  private static void ping(Path repo) throws Exception {
    // The Repository model is fed from a GitRepository opened with /usr/bin/git. The ping task
    // then checks that model's remote, and the test waits up to 60 seconds.
    final Repository repository = new Repository();
    final GitRepository source = new RepositoryOpener(Path.of("/usr/bin/git")).open(repo, OpenMode.DEFAULT).getRepository();
    repository.update(null, Set.of(), false, null, () -> source, null, new StatInfoState(), UpdateFlags.DEFAULT, Defaults.DEFAULT);
    runner.run(new RemotePingTask(repository, runner.getGit(), repo), window).get(60, TimeUnit.SECONDS);
  }

  /**
   * The flag selects pulling. false only fetches from the given remote.
   */
  private static PullOperation pull(Path repo, String remote, Path url, boolean pull) {
    return new PullOperation(ViewHost.of(repo), new RemoteSelection(new Remote(remote, url.toString())), pull, null, MergeOptions.DEFAULT, window);
  }

  private static void run(BaseView command) throws Exception {
    // get throws TimeoutException after 60 seconds and ExecutionException when the command's
    // future ends with an exception.
    runner.run(command, window, null).get(60, TimeUnit.SECONDS);
  }

  private static FilePath path(String path) {
    return new FilePath(RepoPath.ROOT, RepoPath.of(path));
  }

  private static String clipboard() {
    // Reads the system clipboard as text, which is null when it holds none. The Clipboard is
    // disposed to release its native resources.
    final Clipboard clipboard = new Clipboard(display);
    try {
      return (String) clipboard.getContents(TextTransfer.getInstance());
    } finally {
      clipboard.dispose();
    }
  }

  /**
   * Checks every live shell, then dispatches one event, or sleeps 20 ms when none is pending. It
   * fails after 30 seconds.
   */
  private static Shell waitFor(Predicate<Shell> wanted) throws Exception {
    for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
      for (Shell shell : display.getShells()) {
        if (!shell.isDisposed() && wanted.test(shell)) {
          return shell;
        }
      }
      if (!display.readAndDispatch()) {
        Thread.sleep(20);
      }
    }
    throw new AssertionError("no such window after 30 s");
  }

  // the texts of the labels, links and text fields of the window
  private static String texts(Composite parent) {
    final List<String> texts = new ArrayList<>();
    for (Control child : parent.getChildren()) {
      // Nested composites add their own joined text, so a label "A" beside a composite with label
      // "B" gives "A\nB". Other controls count as empty and are dropped.
      final String text = child instanceof Label ? ((Label) child).getText() : child instanceof Link ? ((Link) child).getText()
                          : child instanceof StyledText ? ((StyledText) child).getText() : child instanceof Composite ? texts((Composite) child) : "";
      if (!text.isEmpty()) {
        texts.add(text);
      }
    }
    return String.join("\n", texts);
  }

  private Path repo(String name) throws Exception {
    // Each repository lies under the per-test temp directory, on a branch named main, with the
    // test identity set.
    git(tmp, "init", "-q", "-b", "main", name);
    return user(tmp.resolve(name));
  }

  private Path bare(String name) throws Exception {
    git(tmp, "init", "-q", "--bare", "-b", "main", name);
    return tmp.resolve(name);
  }

  private Path clone(Path origin, String name) throws Exception {
    git(tmp, "clone", "-q", origin.toString(), name);
    return user(tmp.resolve(name));
  }

  private static Path user(Path dir) throws Exception {
    git(dir, "config", "user.name", "Test");
    git(dir, "config", "user.email", "test@example.com");
    return dir;
  }

  private static void commit(Path repo, String file, String text, String message) throws Exception {
    Files.createDirectories(repo.resolve(file).getParent());
    Files.writeString(repo.resolve(file), text);
    git(repo, "add", file);
    git(repo, "commit", "-qm", message);
  }

  private static String git(Path dir, String... args) throws Exception {
    return git(0, dir, args);
  }

  // the first line git prints when it fails
  private static String gitFails(Path dir, String... args) throws Exception {
    // git(1, ...) accepts any nonzero exit, since the exit code is capped at 1. Only the first
    // output line is returned.
    return git(1, dir, args).split("\n")[0];
  }

  private static String git(int exit, Path dir, String... args) throws Exception {
    // protocol.file.allow=always lets git use local repository paths in clone, fetch and push
    // without refusing the file transport.
    final List<String> command = new ArrayList<>(List.of("/usr/bin/git", "-c", "protocol.file.allow=always"));
    command.addAll(Arrays.asList(args));
    // stderr is merged into the output, so failure messages and the lines returned by gitFails
    // include git's errors.
    final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // Math.min(1, exit) maps every failing exit code, such as 128, to 1, so callers only choose
    // between success and failure.
    assertEquals(exit, Math.min(1, process.waitFor()), String.join(" ", args) + ": " + output);
    // Strips surrounding whitespace, so one-line answers such as rev-parse come back without their
    // trailing newline.
    return output.strip();
  }
}
