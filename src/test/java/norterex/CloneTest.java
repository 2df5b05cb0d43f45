/*
 * Drives the clone wizard and the command server's clone handler with real repositories. The cases
 * are a local git repository cloned by file URL, by plain path and by command, and an SVN
 * repository made with svnadmin and cloned HEAD-first with the rest fetched and joined in the
 * background. They also cover a clone resumed after it stopped, and the wizard's input checks.
 * Each test starts a fresh application whose preferences pin git to /usr/bin/git, and closeWindows
 * disposes every shell afterwards. until pumps the display while a timer closes GTK message
 * dialogs and keeps their texts in messages, which the tests then check.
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
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.miratra.norterex.NorteRexApplication;
import com.miratra.norterex.TestWindows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The clone wizard (SvnCloneTask) from the Clone menu item and the command server: Git, SVN with its background part, checks. */
class CloneTest {
  @TempDir
  Path tmp;

  private Display display;
  private NorteRexApplication app;
  // the texts of the message boxes that until closed
  private final List<String> messages = new ArrayList<>();

  @BeforeEach
  void start() throws Exception {
    display = TestWindows.display();
    final Path settingsRoot = tmp.resolve("settings");
    Files.createDirectories(settingsRoot.resolve("26.2"));
    Files.writeString(settingsRoot.resolve("26.2/preferences.yml"), "git.executable: /usr/bin/git\n");
    app = TestWindows.application(settingsRoot);
  }

  @AfterEach
  void closeWindows() {
    // Disposes the main window too, since start builds a new application for every test.
    for (Shell shell : display.getShells()) {
      shell.dispose();
    }
  }

  @Test
  void clonesGitRepositoryFromUrlAndLocalPathAndOpensIt() throws Exception {
    final Path source = tmp.resolve("source");
    Files.createDirectories(source);
    git(source, "init", "-q", "-b", "main");
    git(source, "commit", "-q", "--allow-empty", "-m", "first");
    git(source, "checkout", "-qb", "topic");
    git(source, "commit", "-q", "--allow-empty", "-m", "on topic");
    git(source, "checkout", "-q", "main");
    git(source, "commit", "-q", "--allow-empty", "-m", "second");
    for (String url : List.of(source.toUri().toString(), source.toString())) {
      // The file: URI and the plain path go to separate targets, so both clones start from an
      // empty directory.
      final Path target = tmp.resolve(url.startsWith("file:") ? "from-url" : "from-path");
      final Shell wizard = openWizard(url, target);
      press(wizard, "Next >");
      // Waits for the branch page text and an enabled Clone button, which shows that the branches
      // have been read.
      until(() -> shows(wizard, "Choose the branch to check out.") && button(wizard, "Clone").isEnabled(), "the branch page");
      final org.eclipse.swt.widgets.List branches = find(wizard, org.eclipse.swt.widgets.List.class);
      // Sorted because the list's own order is not checked.
      assertEquals(List.of("main", "topic"), List.of(branches.getItems()).stream().sorted().toList());
      branches.setSelection(branches.indexOf("main"));
      press(wizard, "Clone");
      until(() -> wizard.isDisposed() && app.getWindowController().getRepoControls().find(target) != null, "the clone in the main window");
      // Equal hashes, parents and subjects mean the clone's checked-out branch holds exactly the
      // source's main history.
      assertEquals(git(source, "log", "--format=%H %P %s", "main"), git(target, "log", "--format=%H %P %s"));
    }
    // the command server's "clone URL DIRECTORY" clones without the wizard
    final Path byCommand = tmp.resolve("by-command");
    // Given a URL and a directory, the handler clones without the wizard. Here it runs its work on
    // a new thread, and handle returns true.
    assertTrue(new CloneCommandHandler(app.getWindowController(), r -> new Thread(r).start()).handle(List.of(source.toUri().toString(), byCommand.toString())));
    until(() -> app.getWindowController().getRepoControls().find(byCommand) != null, "the command's clone in the main window");
    assertEquals(git(source, "log", "--format=%H %P %s", "main"), git(byCommand, "log", "--format=%H %P %s"));
    // No message dialog may have appeared during any of the three clones.
    assertEquals(List.of(), messages);
  }

  @Test
  void clonesSvnHeadFirstThenFetchesAndJoinsTheOtherRevisions() throws Exception {
    final String url = svnRepository();
    final Path target = tmp.resolve("svn-clone");
    final Shell wizard = openWizard(url, target);
    press(wizard, "Next >");
    until(() -> shows(wizard, "Clone the SVN repository.") && button(wizard, "Clone").isEnabled(), "the SVN page");
    press(wizard, "Clone");
    until(() -> wizard.isDisposed() && app.getWindowController().getRepoControls().find(target) != null, "the HEAD clone in the main window");
    // The RepositoryStore marks the clone as pending until the fetch of the other revisions and
    // the join have finished.
    until(() -> !new RepositoryStore().isPending(target), "the background fetch and join");
    assertSvnHistory(url, target);
    until(() -> messages.stream().anyMatch(m -> m.contains("HEAD revision has been successfully cloned.")), "the message of the HEAD clone");
    // the standard window shows the clone, not the refusal of git-svn repositories
    assertTrue(messages.stream().noneMatch(m -> m.contains("SVN repository")), messages.toString());
  }

  @Test
  void svnCloneGoesOnAfterARestartWhereItStopped() throws Exception {
    final String url = svnRepository();
    final Path target = tmp.resolve("svn-restart");
    final RepositoryStore store = new RepositoryStore();
    // the wizard's HEAD clone, then a background fetch that stops after the first revision (the window closed)
    final StopAtSecond stop = new StopAtSecond();
    store.cloneHead(org.tmatesoft.svn.core.SVNURL.parseURIEncoded(url), target, stop, CancelFlag.NO_OP);
    // stop serves as both progress and cancel flag. It cancels when the progress text reaches
    // revision 2, so fetch returns false after revision 1.
    assertFalse(store.fetch(target, stop, stop));
    final Properties state = store.readState(target);
    assertEquals("1", state.getProperty("fetched.revision"));
    // revision 1 made anew (other committer): the clone must build on it, not fetch it again
    final String first = state.getProperty("fetched.commit");
    // Writes a new commit with revision 1's tree and message but the test's identity. It is then
    // made the SVN ref and the recorded fetched.commit in the state file.
    final String kept = git(target, "commit-tree", first + "^{tree}", "-m", git(target, "log", "-1", "--format=%B", first)).trim();
    git(target, "update-ref", RepositoryStore.SVN_REF, kept);
    final Path stateFile = target.resolve(".git/norterex-svn-clone.properties");
    Files.writeString(stateFile, Files.readString(stateFile).replace("fetched.commit=" + first, "fetched.commit=" + kept));

    // the next start opens the repository: the clone goes on from revision 2 and joins
    app.getWindowController().openMainWindow(target.toString(), false);
    until(() -> !store.isPending(target), "the fetch and join after the restart");
    assertSvnHistory(url, target);
    // The root commit of master must be the rewritten one, so the resumed fetch built on it and
    // did not fetch revision 1 again.
    assertEquals(kept, git(target, "rev-list", "--max-parents=0", "master").trim());
  }

  @Test
  void wizardRefusesEmptyOrInvalidUrlsAndNonEmptyTargets() throws Exception {
    final Path full = tmp.resolve("full");
    Files.createDirectories(full.resolve("sub"));
    // the command server's "clone URL" opens the wizard with the URL, the target named after it
    assertTrue(new CloneCommandHandler(app.getWindowController(), Runnable::run).handle(List.of("gopher://example.org/repo.git")));
    until(() -> wizard() != null, "the clone wizard");
    final Shell wizard = wizard();
    final Combo url = find(wizard, Combo.class);
    final Text target = find(wizard, Text.class);
    // The target is named after the URL's last segment without ".git": "repo.git" gives "repo".
    assertEquals("repo", Path.of(target.getText()).getFileName().toString());
    assertError(wizard, "unknown scheme 'gopher'");
    target.setText(tmp.resolve("new").toString());
    url.setText(" ");
    assertError(wizard, "Enter the URL of the repository to clone");
    url.setText("https:///repo");
    assertError(wizard, "no host name");
    url.setText(tmp.resolve("missing").toString());
    assertError(wizard, "There is no directory");
    // A host:path address without a scheme must be accepted, as the empty error below shows.
    url.setText("git@example.org:team/repo.git");
    assertError(wizard, null);
    target.setText(full.toString());
    assertError(wizard, "is not empty");
    target.setText(full.resolve("sub").toString());
    assertError(wizard, null);
    target.setText("");
    assertError(wizard, "Enter the directory for the clone");
  }

  // the error the wizard shows, and Next enabled only without one
  private void assertError(Shell wizard, String expected) {
    // The error label is the first label drawn in the system dark red. It holds an empty text when
    // there is no error.
    final String shown = controls(wizard, new ArrayList<>()).stream().filter(c -> c instanceof Label && c.getForeground()
      .equals(display.getSystemColor(SWT.COLOR_DARK_RED))).map(c -> ((Label) c).getText()).findFirst().orElseThrow();
    if (expected == null) {
      assertEquals("", shown);
    } else {
      assertTrue(shown.contains(expected), shown);
    }
    // Next must be enabled exactly when no error is expected.
    assertEquals(expected == null, button(wizard, "Next >").isEnabled());
  }

  // the clone's master has a commit per SVN revision, each with the revision's message and files
  private void assertSvnHistory(String url, Path clone) throws Exception {
    final String log = svn(tmp, "log", "--xml", url);
    // DOTALL with lazy groups matches each log entry on its own, giving pairs such as "3 move on".
    // svn log and git rev-list both list newest first, so the lists are compared in order.
    final Matcher entry = Pattern.compile("revision=\"(\\d+)\">.*?<msg>(.*?)</msg>", Pattern.DOTALL).matcher(log);
    final List<String> expected = new ArrayList<>();
    while (entry.find()) {
      expected.add(entry.group(1) + " " + entry.group(2));
    }
    final List<String> actual = new ArrayList<>();
    for (String commit : git(clone, "rev-list", "master").split("\n")) {
      final String body = git(clone, "log", "-1", "--format=%B", commit);
      // Takes the SVN revision from the git-svn-id line of the commit message.
      final Matcher svnId = Pattern.compile("git-svn-id: \\S+@(\\d+) ").matcher(body);
      assertTrue(svnId.find(), body);
      actual.add(svnId.group(1) + " " + body.substring(0, body.indexOf('\n')));
      final List<String> files = new ArrayList<>();
      // Lists every path of that revision. Directories end in "/" and are skipped, and each file's
      // content must equal the commit's blob.
      for (String path : svn(tmp, "list", "-R", url + "@" + svnId.group(1)).split("\n")) {
        if (!path.isEmpty() && !path.endsWith("/")) {
          files.add(path);
          assertEquals(svn(tmp, "cat", url + "/" + path + "@" + svnId.group(1)), git(clone, "show", commit + ":" + path), path);
        }
      }
      // Sorted on both sides, so only the set of files must match the revision, not the listing
      // order.
      assertEquals(files.stream().sorted().toList(), Arrays.stream(git(clone, "ls-tree", "-r", "--name-only", commit).split("\n")).sorted().toList());
    }
    assertEquals(expected, actual);
    assertEquals(git(clone, "rev-parse", "master"), git(clone, "rev-parse", RepositoryStore.SVN_REF));
    assertEquals("", git(clone, "status", "--porcelain"));
    // Mode 100755 shows that svn:executable became the executable bit in git.
    assertTrue(git(clone, "ls-files", "-s", "run.sh").startsWith("100755"));
  }

  // an SVN repository with trunk: an import, then revisions that change, add, delete and make executable
  private String svnRepository() throws Exception {
    final Path repo = tmp.resolve("svnrepo");
    run(tmp, List.of("svnadmin", "create"), repo.toString());
    // The file URI ends with "/" for a directory. It is removed before "/trunk" is added.
    final String url = repo.toUri().toString().replaceAll("/$", "") + "/trunk";
    final Path work = tmp.resolve("svnwork");
    Files.createDirectories(work.resolve("dir"));
    Files.writeString(work.resolve("a.txt"), "a1\n");
    Files.writeString(work.resolve("dir/b.txt"), "b1\n");
    // The import is the first revision. The two later commits change and add files, add run.sh as
    // executable, delete dir/b.txt and add dir2.
    svn(tmp, "import", "-m", "import", work.toString(), url);
    // Removed so the checkout can create a working copy at the same path.
    run(tmp, List.of("rm", "-rf"), work.toString());
    svn(tmp, "checkout", "-q", url, work.toString());
    Files.writeString(work.resolve("a.txt"), "a2\n");
    Files.writeString(work.resolve("run.sh"), "echo\n");
    svn(work, "add", "-q", "run.sh");
    svn(work, "propset", "-q", "svn:executable", "*", "run.sh");
    svn(work, "commit", "-m", "change a, add run.sh");
    svn(work, "delete", "-q", "dir/b.txt");
    Files.createDirectories(work.resolve("dir2"));
    Files.writeString(work.resolve("dir2/c.txt"), "c\n");
    svn(work, "add", "-q", "dir2");
    svn(work, "commit", "-m", "move on");
    return url;
  }

  // opens the wizard from the Clone menu item of the main window, with the URL and the target entered
  private Shell openWizard(String url, Path target) {
    app.getWindowController().getMenuModel().get("Clone...").run();
    until(() -> wizard() != null, "the clone wizard");
    final Shell wizard = wizard();
    find(wizard, Combo.class).setText(url);
    find(wizard, Text.class).setText(target.toString());
    return wizard;
  }

  private Shell wizard() {
    // The wizard is the shell whose "norterex.dialogId" data is "sgClone". It is null while none
    // is open.
    return Arrays.stream(display.getShells()).filter(s -> "sgClone".equals(s.getData("norterex.dialogId"))).findFirst().orElse(null);
  }

  // runs the UI until done, closing the message boxes (GTK message dialogs) that open meanwhile
  private void until(BooleanSupplier done, String what) {
    // One 120-second deadline covers the whole wait, including the dialogs closed meanwhile.
    final long end = System.currentTimeMillis() + 120_000;
    final Runnable closer = new Runnable() {
      @Override
      public void run() {
        // Uses SWT's internal GTK bindings to walk all toplevel windows, including native message
        // dialogs that are not SWT shells.
        final long list = GTK.gtk_window_list_toplevels();
        for (int i = 0; i < OS.g_list_length(list); i++) {
          final long window = OS.g_list_nth_data(list, i);
          if ("GtkMessageDialog".equals(Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(window), false))) {
            final long[] text = new long[1];
            // Reads the dialog's secondary text into messages, then emits "close" on it, so the
            // loop is not held up by a modal box.
            OS.g_object_get(window, Converter.javaStringToCString("secondary-text"), text, 0);
            messages.add(Converter.cCharPtrToJavaString(text[0], false));
            OS.g_signal_emit_by_name(window, Converter.javaStringToCString("close"));
          }
        }
        // The toplevel list is freed, and the closer schedules itself again every 200 ms.
        OS.g_list_free(list);
        display.timerExec(200, this);
      }
    };
    display.timerExec(200, closer);
    try {
      while (!done.getAsBoolean()) {
        assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
        if (!display.readAndDispatch()) {
          // A 50 ms no-op timer wakes display.sleep, so done is rechecked even when background
          // threads change its state without posting an event.
          display.timerExec(50, () -> { });
          display.sleep();
        }
      }
    } finally {
      // timerExec with -1 cancels the pending closer, so it does not outlive this wait.
      display.timerExec(-1, closer);
    }
  }

  // progress that cancels the fetch at its second revision
  private static final class StopAtSecond implements ProgressDisplay, CancelFlag {
    private boolean cancelled;

    @Override
    public void setText(String text) {
      // |= keeps the flag set once any progress text starts with revision 2.
      cancelled |= text.startsWith("Fetching SVN revision 2");
    }

    @Override
    public void setProgress(long done, long total) {
    }

    @Override
    public boolean isCancelled() {
      return cancelled;
    }

    @Override
    public void setCancelled(boolean value) {
      cancelled = value;
    }
  }

  private static void press(Shell shell, String text) {
    final Button button = button(shell, text);
    // Asserts that the button is enabled before firing Selection, because a disabled SWT button
    // would get the event anyway.
    assertTrue(button.isEnabled(), text);
    button.notifyListeners(SWT.Selection, new Event());
  }

  private static boolean shows(Shell shell, String text) {
    return controls(shell, new ArrayList<>()).stream().anyMatch(c -> c instanceof Label && ((Label) c).getText().equals(text));
  }

  private static Button button(Shell shell, String text) {
    return (Button) controls(shell, new ArrayList<>()).stream().filter(c -> c instanceof Button && ((Button) c).getText().equals(text)).findFirst().orElseThrow();
  }

  private static <T extends Control> T find(Shell shell, Class<T> type) {
    // Returns the first control of the type in depth-first order. The wizard's first Combo is
    // taken as the URL and its first Text as the target.
    return type.cast(controls(shell, new ArrayList<>()).stream().filter(type::isInstance).findFirst().orElseThrow());
  }

  private static List<Control> controls(Composite parent, List<Control> all) {
    for (Control child : parent.getChildren()) {
      all.add(child);
      if (child instanceof Composite) {
        controls((Composite) child, all);
      }
    }
    return all;
  }

  private static String git(Path dir, String... args) throws Exception {
    // The identity is passed per call with -c, so commits in any directory made here have the same
    // author without configuring it.
    return run(dir, List.of("/usr/bin/git", "-c", "user.name=Test", "-c", "user.email=test@example.com"), args);
  }

  private String svn(Path dir, String... args) throws Exception {
    // A separate configuration directory under tmp and --non-interactive keep svn from reading the
    // user's settings or prompting.
    return run(dir, List.of("svn", "--non-interactive", "--username", "tester", "--config-dir", tmp.resolve("svn-config").toString()), args);
  }

  private static String run(Path dir, List<String> program, String... args) throws Exception {
    final List<String> command = new ArrayList<>(program);
    command.addAll(Arrays.asList(args));
    final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // Every command must exit with 0. The output is returned unstripped, so callers trim it where
    // they compare single values.
    assertEquals(0, process.waitFor(), command + ": " + output);
    return output;
  }
}
